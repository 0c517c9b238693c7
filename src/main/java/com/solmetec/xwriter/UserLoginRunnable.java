/*
 * Looks up the current Box user's login through the given client and adds it to the owner
 * fragment's accounts as a NamedPath paired with the client's access token. It then saves the
 * accounts and signals the handler.
 */
package com.solmetec.xwriter;

import android.os.Handler;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidUser;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.restclientv2.exceptions.BoxRestException;

class UserLoginRunnable implements Runnable 
{
    private final BoxAndroidClient client;
    private final Handler handler;
	final BoxFolderFragment owner;
	
    UserLoginRunnable(BoxFolderFragment aOwner, BoxAndroidClient client, Handler handler) 
    {
        this.owner = aOwner;
    	this.client = client;
        this.handler = handler;
    }
    
    @Override
    public void run() 
    {
        try {
            BoxAndroidUser currentUser = client.getUsersManager().getCurrentUser(null);
            String login = currentUser.getLogin();
            owner.accounts.add(new NamedPath(client.getAuthData().getAccessToken(),
                login));
        } catch (AuthFatalFailureException e) {
            e.printStackTrace();
        } catch (BoxRestException e) {
            e.printStackTrace();
        } catch (BoxServerException e) {
            e.printStackTrace();
        }

        // This runs even when the lookup threw, so the accounts are saved and the handler gets an
        // empty message with what 0 whether or not an account was added.
        this.owner.saveAccounts();
        
        handler.sendEmptyMessage(0);
    }
}
