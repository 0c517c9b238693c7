/*
 * Wraps a value file's output stream so that close, flush and both write overloads never throw.
 * Each IOException is caught and only sets the owning EntryEditor's hasError flag.
 * EntryEditor.commit then sees the flag, aborts the edit and removes the entry, so write failures
 * surface at commit instead of at each call.
 */
package com.solmetec.xwriter.a;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FaultHidingOutputStream extends FilterOutputStream {
    final EntryEditor editor;
    
    FaultHidingOutputStream(EntryEditor aOwner, OutputStream out) 
    {
        super(out);
        this.editor = aOwner;
    }

	@Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
        	editor.hasError = true;
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
        	editor.hasError = true;
        }
    }

    @Override
    public void write(int oneByte) {
        try {
            out.write(oneByte);
        } catch (IOException e) {
        	editor.hasError = true;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
        	editor.hasError = true;
        }
    }
}
