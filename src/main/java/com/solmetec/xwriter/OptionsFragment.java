/*
 * Inflates the options panel and hides rows that cannot apply: the SD card row when the
 * application has no sdCardDir, and the storage row and its divider when external storage is not
 * mounted. The free-version row is made visible for the free version. The other lifecycle methods
 * only call through to the superclass.
 */
package com.solmetec.xwriter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Options panel; hides the options that are not available.
 * 
 */
public class OptionsFragment extends Fragment
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup , android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to parent
        // itself.
        View v = inflater.inflate(R.layout.options_fragment, parent, false);
        
        if (((xWriterApplication) getActivity().getApplication()).sdCardDir == null )
        {
            // GONE removes the row from layout, so no empty gap remains as INVISIBLE would leave.
            v.findViewById(R.id.sd_card_option).setVisibility(View.GONE);
        }
        
        if (!StorageUtils.isExternalStorageMounted())
        {
            v.findViewById(R.id.storage_option).setVisibility(View.GONE);
            
            // The divider goes with its row so no stray separator is left behind.
            v.findViewById(R.id.storage_option_divider).setVisibility(View.GONE);
        }
        
        if (((xWriterApplication) getActivity().getApplication()).isFreeVersion()) 
        {
            // Changed only when isFreeVersion is true; otherwise the layout's own visibility
            // stays.
            v.findViewById(R.id.free_version_option).setVisibility(View.VISIBLE);
        }
        
        return v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }
}
