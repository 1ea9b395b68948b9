package com.sy277.sdk.utils;

import android.content.Context;

/**
 * Finds the app's resources by type and name ("layout", "id", ...); 0 when there is none.
 */
public class MResource {
    public static int getResourceId(Context context, String type, String name) {
        // Looked up by name at run time, so a renamed or missing resource is not caught at build
        // time and gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
