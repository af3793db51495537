package app.launcher;

public final class PermissionResultHandler extends LambdaBase implements Callback {
    public final FeaturesPreferenceScreen featuresScreen;
    public PermissionResultHandler(FeaturesPreferenceScreen featuresPreferenceScreen) {
        super(1);
        this.featuresScreen = featuresPreferenceScreen;
    }

    @Override // app.launcher.Callback
    public Object invoke(Object obj) {
        LayoutPosition layoutPosition = (LayoutPosition) obj;
        // Every position except ALL is allowed without a pro license; ALL without one shows the
        // pro dialog instead of starting the work.
        if (layoutPosition != LayoutPosition.ALL || this.featuresScreen.licenseManager.getLicenseState().isPro) {
            FeaturesPreferenceScreen featuresPreferenceScreen = this.featuresScreen;
            Coroutines.launch$default(featuresPreferenceScreen.launcher, null, 0, new FolderDestinationCoroutine(featuresPreferenceScreen, layoutPosition, null), 3, null);
        } else {
            new ProFeatureDialogs().show();
        }
        return Unit.INSTANCE;
    }
}
