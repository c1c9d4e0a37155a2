/*
 * Looks up resource ids by name in the app's own package, so SDK screens need no generated R
 * class. Each getResofR call builds a new XqRes holding only the Context.
 */
package com.example.xqgamesdk.lib;

import android.content.Context;

//按名字查找应用包内的资源id
public class XqRes {
	private Context context;

	private XqRes(Context context) {
		this.context = context;
	}

	public static XqRes getResofR(Context context) {
		return new XqRes(context);
	}

	public int getLayout(String name) {
		return getRes(name, "layout");
	}

	public int getId(String name) {
		return getRes(name, "id");
	}

	public int getString(String name) {
		return getRes(name, "string");
	}

	private int getRes(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
