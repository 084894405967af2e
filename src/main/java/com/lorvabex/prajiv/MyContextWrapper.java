/*
 * Builds a copy of the context's current configuration with only the locale replaced, creates a
 * context from it and wraps that. Resources read through the result then come in the given
 * language code.
 */
package com.lorvabex.prajiv;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose configuration uses the given language.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Locale locale = new Locale(language);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return new MyContextWrapper(context.createConfigurationContext(config));
    }
}
