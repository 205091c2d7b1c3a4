package com.cmcm.cmgame.utils;

/**
 * Which optional plug-ins of the module the app carries.
 */
public class ModuleUtils {
    /**
     * The GDT ad plug-in, which AdManager loads by name.
     */
    public static boolean isGdtModuleEnabled() {
        try {
            Class.forName("com.talrario.gdtfit.GDTGameAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The GDT ads need the phone-state permission, so games ask for it first when they are in.
     */
    public static boolean needRequestPermission() {
        return isGdtModuleEnabled();
    }
}
