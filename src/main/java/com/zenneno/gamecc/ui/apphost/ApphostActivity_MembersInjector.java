package com.zenneno.gamecc.ui.apphost;

import dagger.Lazy;

/**
 * Writes the package-private fields of ApphostActivity. Runs before its onCreate reads them.
 */
public final class ApphostActivity_MembersInjector {
    public static void injectPresenter(ApphostActivity instance, ApphostPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectTabFragmentProvider(ApphostActivity instance, Lazy<ApphostTabFragment> tabFragmentProvider) {
        instance.tabFragmentProvider = tabFragmentProvider;
    }

    public static void injectQuickCreateFragmentProvider(ApphostActivity instance, Lazy<ApphostQuickCreateFragment> quickCreateFragmentProvider) {
        instance.quickCreateFragmentProvider = quickCreateFragmentProvider;
    }

    public static void injectEditFragmentProvider(ApphostActivity instance, Lazy<ApphostEditFragment> editFragmentProvider) {
        instance.editFragmentProvider = editFragmentProvider;
    }

    public static void injectEditSharingFragmentProvider(ApphostActivity instance, Lazy<ApphostEditSharingFragment> editSharingFragmentProvider) {
        instance.editSharingFragmentProvider = editSharingFragmentProvider;
    }

    public static void injectAppListFragmentProvider(ApphostActivity instance, Lazy<ApphostAppListFragment> appListFragmentProvider) {
        instance.appListFragmentProvider = appListFragmentProvider;
    }

    public static void injectFollowerListFragmentProvider(ApphostActivity instance, Lazy<ApphostFollowerListFragment> followerListFragmentProvider) {
        instance.followerListFragmentProvider = followerListFragmentProvider;
    }

    public static void injectVisitorListFragmentProvider(ApphostActivity instance, Lazy<ApphostVisitorListFragment> visitorListFragmentProvider) {
        instance.visitorListFragmentProvider = visitorListFragmentProvider;
    }

    public static void injectOrderListFragmentProvider(ApphostActivity instance, Lazy<ApphostOrderListFragment> orderListFragmentProvider) {
        instance.orderListFragmentProvider = orderListFragmentProvider;
    }

    public static void injectOrderFragmentProvider(ApphostActivity instance, Lazy<ApphostOrderFragment> orderFragmentProvider) {
        instance.orderFragmentProvider = orderFragmentProvider;
    }

    public static void injectCouponListFragmentProvider(ApphostActivity instance, Lazy<CouponListFragment> couponListFragmentProvider) {
        instance.couponListFragmentProvider = couponListFragmentProvider;
    }
}
