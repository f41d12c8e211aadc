package com.wm.testing;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Runs a selector's static initializer again, in a class loader of its own, under a given Java
 * version and DDTEK.includeFinalizers, and tells which creator it chose.
 */
public final class SelectorRun
{
    public static String creatorChosen(Class<?> selector, String field, String javaVersion, String includeFinalizers) throws Exception
    {
        String version = System.getProperty("java.specification.version");
        System.setProperty("java.specification.version", javaVersion);
        if (includeFinalizers == null)
            System.clearProperty("DDTEK.includeFinalizers");
        else
            System.setProperty("DDTEK.includeFinalizers", includeFinalizers);
        URL classes = selector.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader()))
        {
            Class<?> fresh = Class.forName(selector.getName(), true, loader);
            return fresh.getField(field).get(null).getClass().getSimpleName();
        }
        finally
        {
            System.setProperty("java.specification.version", version);
            System.clearProperty("DDTEK.includeFinalizers");
        }
    }
}
