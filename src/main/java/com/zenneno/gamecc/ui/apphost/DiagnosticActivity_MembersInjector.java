package com.zenneno.gamecc.ui.apphost;

/**
 * Writes the package-private presenter field of DiagnosticActivity before its onCreate reads it.
 */
public final class DiagnosticActivity_MembersInjector {
    public static void injectPresenter(DiagnosticActivity instance, ApphostPresenter presenter) {
        instance.presenter = presenter;
    }
}
