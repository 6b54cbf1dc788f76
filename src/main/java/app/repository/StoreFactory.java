package app.repository;

import android.content.Context;

import inject.Factory;
import provider.Provider;

public final class StoreFactory implements Factory<UrlBuilder> {

    private final Provider<Context> contextProvider;
    private final Provider<String> nameProvider;
    private final Provider<Integer> sizeProvider;

    public StoreFactory(Provider<Context> contextProvider, Provider<String> nameProvider, Provider<Integer> sizeProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.sizeProvider = sizeProvider;
    }

    @Override
    public UrlBuilder get() {
        return newInstance(
                contextProvider.get(),
                nameProvider.get(),
                sizeProvider.get().intValue()
        );
    }

    public static StoreFactory create(Provider<Context> contextProvider, Provider<String> nameProvider, Provider<Integer> sizeProvider) {
        return new StoreFactory(contextProvider, nameProvider, sizeProvider);
    }

    public static UrlBuilder newInstance(Context context, String name, int size) {
        return new UrlBuilder(context, name, size);
    }
}
