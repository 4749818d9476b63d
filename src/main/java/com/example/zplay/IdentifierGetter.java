package com.example.zplay;

import android.content.Context;

/** Looks resources up by name in the context's own package, so the SDK needs no R of its own. */
class IdentifierGetter
{
	static int getStyleIdentifier(Context context, String name)
	{
		return getIdentifier(context, name, "style");
	}
	static int getLayoutIndentifier(Context context, String name)
	{
		return getIdentifier(context, name, "layout");
	}
	static int getIDIndentifier(Context context, String name)
	{
		return getIdentifier(context, name, "id");
	}
	private static int getIdentifier(Context context, String name, String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
