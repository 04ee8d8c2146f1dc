/*
 * Builds a fallback DynamicLoader from java.lang.reflect proxies: every call returns a default
 * value or another proxy, and a load call on an ad API proxy posts an error to the listener
 * attached through its config builder. createLoader first captures the interface Method objects it
 * must recognise by calling them on MethodRecorder proxies, then one InvocationHandler serves the
 * loader and every proxy it returns. proxyOwners links each config builder to the API proxy that
 * built it, listeners keys each listener by that owner, and adsByProxy links an API proxy to the
 * Ad given at creation; notifyLoadFailure reads the last two.
 */
package com.facebook.ads.internal.dynamicloading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.internal.api.AdViewApi;
import com.facebook.ads.internal.api.AdViewParentApi;
import com.facebook.ads.internal.api.InterstitialAdApi;
import com.facebook.ads.internal.api.NativeAdBaseApi;
import com.facebook.ads.internal.api.RewardedVideoAdApi;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class DynamicLoaderFactory {

    /**
     * Static, so shared by every loader this class creates; keys are ad API proxies and values
     * their AdListener, and WeakHashMap holds the keys weakly.
     */
    private static final WeakHashMap listeners = new WeakHashMap();

    /**
     * Arrays.equals compares element by element, so count and order of parameter types must both
     * match.
     */
    private static boolean haveSameParameterTypes(Method m1, Method m2) {
        return Arrays.equals(m1.getParameterTypes(), m2.getParameterTypes());
    }

    /**
     * Ignores return type; a null on either side gives false rather than an exception.
     */
    private static boolean isSameMethod(Method m1, Method m2) {
        return m1 != null && m2 != null && m1.getDeclaringClass().equals(m2.getDeclaringClass()) && m1.getName().equals(m2.getName()) && haveSameParameterTypes(m1, m2);
    }

    /**
     * Each call builds fresh method lists and maps, so only the static listeners map is shared
     * between loaders.
     */
    public static DynamicLoader createLoader() {

        final List<Method> loadAdMethods = new ArrayList<>();
        final List<Method> loadAdWithListenerMethods = new ArrayList<>();
        final List<Method> withAdListenerMethods = new ArrayList<>();
        final List<Method> buildConfigMethods = new ArrayList<>();
        final List<Method> adCreationMethods = new ArrayList<>();

        final Map adsByProxy = new HashMap();
        final Map proxyOwners = new HashMap();

        // Capture the API methods by calling them on recording proxies.
        MethodRecorder recorder = new MethodRecorder();
        // Arguments are null because a recording proxy only notes which Method was invoked and
        // returns null, so each getLastMethod must directly follow its call.
        DynamicLoader recorderProxy = (DynamicLoader) recorder.createProxy(DynamicLoader.class);

        recorderProxy.createInterstitialAd(null, null, null);
        adCreationMethods.add(recorder.getLastMethod());

        recorderProxy.createRewardedVideoAd(null, null, null);
        adCreationMethods.add(recorder.getLastMethod());

        recorderProxy.createAdViewApi((Context) null, (String) null, (AdSize) null, (AdViewParentApi) null, (AdView) null);
        adCreationMethods.add(recorder.getLastMethod());
        // Any exception here is swallowed so recording continues with the remaining methods.
        try {
            recorderProxy.createAdViewApi((Context) null, (String) null, (String) null, (AdViewParentApi) null, (AdView) null);
        } catch (Exception ignored) {
        }
        adCreationMethods.add(recorder.getLastMethod());

        recorderProxy.createNativeAdApi(null, null);
        // The two native creation methods are kept apart because the handler keys adsByProxy by
        // their second argument instead of by the returned proxy.
        final Method createNativeAdApiMethod = recorder.getLastMethod();

        recorderProxy.createNativeBannerAdApi(null, null);
        final Method createNativeBannerAdApiMethod = recorder.getLastMethod();

        // For each API interface the no-argument loadAd, the loadAd taking a config, and
        // buildLoadAdConfig are captured so the handler can tell load calls from builder creation.
        NativeAdBaseApi nativeAdBaseApi = (NativeAdBaseApi) recorder.createProxy(NativeAdBaseApi.class);
        nativeAdBaseApi.loadAd();
        loadAdMethods.add(recorder.getLastMethod());
        nativeAdBaseApi.loadAd(null);
        loadAdWithListenerMethods.add(recorder.getLastMethod());
        nativeAdBaseApi.buildLoadAdConfig(null);
        buildConfigMethods.add(recorder.getLastMethod());

        InterstitialAdApi interstitialAdApi = (InterstitialAdApi) recorder.createProxy(InterstitialAdApi.class);
        interstitialAdApi.loadAd();
        loadAdMethods.add(recorder.getLastMethod());
        interstitialAdApi.loadAd(null);
        loadAdWithListenerMethods.add(recorder.getLastMethod());
        interstitialAdApi.buildLoadAdConfig();
        buildConfigMethods.add(recorder.getLastMethod());

        RewardedVideoAdApi rewardedVideoAdApi = (RewardedVideoAdApi) recorder.createProxy(RewardedVideoAdApi.class);
        rewardedVideoAdApi.loadAd();
        loadAdMethods.add(recorder.getLastMethod());
        rewardedVideoAdApi.loadAd(null);
        loadAdWithListenerMethods.add(recorder.getLastMethod());
        rewardedVideoAdApi.buildLoadAdConfig();
        buildConfigMethods.add(recorder.getLastMethod());

        AdViewApi adViewApi = (AdViewApi) recorder.createProxy(AdViewApi.class);
        adViewApi.loadAd();
        loadAdMethods.add(recorder.getLastMethod());
        adViewApi.loadAd(null);
        loadAdWithListenerMethods.add(recorder.getLastMethod());
        adViewApi.buildLoadAdConfig();
        buildConfigMethods.add(recorder.getLastMethod());

        ((AdView.AdViewLoadConfigBuilder) recorder.createProxy(AdView.AdViewLoadConfigBuilder.class)).withAdListener(null);
        // One withAdListener per builder type; the handler watches these to capture the listener.
        withAdListenerMethods.add(recorder.getLastMethod());
        ((NativeAdBase.NativeAdLoadConfigBuilder) recorder.createProxy(NativeAdBase.NativeAdLoadConfigBuilder.class)).withAdListener(null);
        withAdListenerMethods.add(recorder.getLastMethod());
        ((InterstitialAd.InterstitialAdLoadConfigBuilder) recorder.createProxy(InterstitialAd.InterstitialAdLoadConfigBuilder.class)).withAdListener(null);
        withAdListenerMethods.add(recorder.getLastMethod());
        ((RewardedVideoAd.RewardedVideoAdLoadConfigBuilder) recorder.createProxy(RewardedVideoAd.RewardedVideoAdLoadConfigBuilder.class)).withAdListener(null);
        withAdListenerMethods.add(recorder.getLastMethod());

        // Stand-in implementation: returns default values and reports load failures to the registered listeners.
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Void and other primitive return types are handled here and never produce a
                // proxy.
                if (method.getReturnType().isPrimitive()) {
                    if (method.getReturnType().equals(Void.TYPE)) {
                        // A loadAd call, with or without config, reports a failure; the break
                        // stops after the first match that found a listener.
                        for (Method loadAdMethod : loadAdMethods) {
                            if (isSameMethod(method, loadAdMethod)) {
                                if (notifyLoadFailure(proxy, adsByProxy)) {
                                    break;
                                }
                            }
                        }
                        Iterator it = loadAdWithListenerMethods.iterator();
                        while (it.hasNext()) {
                            Method loadAdMethod = (Method) it.next();
                            if (isSameMethod(method, loadAdMethod)) {
                                if (notifyLoadFailure(proxy, adsByProxy)) {
                                    break;
                                }
                            }
                        }
                        return null;
                    }
                    // A fresh one-element array of the primitive type holds its default, so
                    // numeric methods return 0 and boolean methods return false.
                    return Array.get(Array.newInstance(method.getReturnType(), 1), 0);
                }

                // Strings come back empty rather than null.
                if (method.getReturnType().equals(String.class)) {
                    return "";
                }

                Object returnVal;
                // A method returning the proxy's own interface, such as withAdListener on a
                // builder, returns the same proxy so chained calls keep one identity; any other
                // return type gets a new proxy served by this same handler.
                if (method.getReturnType().equals(proxy.getClass().getInterfaces()[0])) {
                    returnVal = proxy;
                } else {
                    returnVal = Proxy.newProxyInstance(DynamicLoaderFactory.class.getClassLoader(), new Class[]{method.getReturnType()}, this);
                }

                for (Method withAdListenerMethod : withAdListenerMethods) {
                    if (isSameMethod(method, withAdListenerMethod)) {
                        // The listener is stored under the API proxy recorded as this builder's
                        // owner, so a later loadAd on that API proxy finds it.
                        DynamicLoaderFactory.listeners.put(proxyOwners.get(proxy), (AdListener) args[0]);
                        break;
                    }
                }

                for (Method buildConfigMethod : buildConfigMethods) {
                    if (isSameMethod(method, buildConfigMethod)) {
                        // Records that this newly returned builder proxy belongs to the API proxy
                        // whose buildLoadAdConfig was called.
                        proxyOwners.put(returnVal, proxy);
                    }
                }

                for (Method adCreationMethod : adCreationMethods) {
                    if (isSameMethod(method, adCreationMethod)) {
                        // Every Ad argument is put under the returned proxy, so if several are
                        // passed the last one wins.
                        for (Object arg : args) {
                            if (arg instanceof Ad) {
                                adsByProxy.put(returnVal, (Ad) arg);
                            }
                        }
                    }
                }

                if (isSameMethod(method, createNativeAdApiMethod)) {
                    // The second argument becomes the key and the first is cast to Ad.
                    adsByProxy.put(args[1], (Ad) args[0]);
                }

                if (isSameMethod(method, createNativeBannerAdApiMethod)) {
                    adsByProxy.put(args[1], (Ad) args[0]);
                }

                return returnVal;
            }
        };

        // The loader itself is one more proxy on the same handler, so everything it creates shares
        // the maps above.
        return (DynamicLoader) Proxy.newProxyInstance(DynamicLoaderFactory.class.getClassLoader(), new Class[]{DynamicLoader.class}, handler);
    }

    /**
     * Returns true only when a listener exists for this proxy and an error was posted; the ad may
     * be null if none was recorded.
     */
    private static boolean notifyLoadFailure(final Object proxy, Map ads) {
        if (proxy == null) {
            return false;
        }
        final AdListener l = (AdListener) listeners.get(proxy);
        final Ad ad = (Ad) ads.get(proxy);
        if (l != null) {
            // Report the failure on the main thread after a short delay
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    l.onError(
                                            ad,
                                            new AdError(
                                                    -1,
                                                    "Can't load Audience Network Dex. Please, check that audience_network.dex is inside of assets folder."));
                                }
                            },
                            500);
            // Signals the caller to stop scanning, so one load call posts at most one error.
            return true;
        }
        return false;
    }

    /**
     * Captures the most recent Method invoked on any of its proxies; every proxy it creates shares
     * one handler and one lastMethod.
     */
    private static class MethodRecorder {

        private final InvocationHandler recorder = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // toString is skipped so that printing a recording proxy does not overwrite the
                // captured method.
                if (!"toString".equals(method.getName())) {
                    lastMethod = method;
                }
                // Returning null is only usable for void or reference return types; a primitive
                // return type would throw NullPointerException on unboxing.
                return null;
            }
        };
        private Method lastMethod;

        Method getLastMethod() {
            return lastMethod;
        }

        public Object createProxy(Class clazz) {
            // clazz.cast checks the proxy against the requested interface before it is returned.
            return clazz.cast(Proxy.newProxyInstance(DynamicLoaderFactory.class.getClassLoader(), new Class[]{clazz}, recorder));
        }
    }
}
