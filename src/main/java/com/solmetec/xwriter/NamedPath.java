package com.solmetec.xwriter;

// Utility class to manage names with associated paths.
public class NamedPath
{
	String name;
	String path;

	NamedPath(String name, String path)
	{
		// Copies both strings. A null name or path throws NullPointerException.
		this.name = new String(name);
		this.path = new String(path);
	}
}
