package com.solmetec.xwriter;

public interface ProgressCallback
{

    public abstract void onProgress(int i, boolean flag);
}
