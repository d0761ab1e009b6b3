package com.pelbetra.bombs30;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the custom permission names declared in the app manifest.
     */
    public static final class permission {
        public static final java.lang.String Bombs30="Bombs30";
    }
}
