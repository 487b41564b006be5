/*
 * Installs one on-demand Play feature module and reaches its code through a bridge class loaded by
 * reflection; subclasses name both. Construction posts initializeModule to the main thread, which
 * seeds the LiveData flags and calls installModule. When an install completes, both flags are
 * refreshed. The bridge is created once and cached. Because installModule calls setValue, it must
 * run on the main thread.
 */
package com.obvizo.v2.modules;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.Set;

public abstract class AbsBaseModuleManager {

    private static final String TAG = AbsBaseModuleManager.class.getSimpleName();

    /**
     * Both flags stay null until the posted initializeModule runs.
     */
    private MutableLiveData mIsInstalled;
    private MutableLiveData mIsInstallable;
    private Object mBridgetImplementationInstance;

    /**
     * This field is static, so every subclass shares it, and each new manager replaces it with a
     * fresh instance.
     */
    private static SplitInstallManager splitInstallManager;

    /*----------*/
    /* Abstract */
    /*----------*/
    protected abstract String getModuleName();
    protected abstract String getBridgeClassName();

    /*-------------*/
    /* Constructor */
    /*-------------*/
    protected AbsBaseModuleManager() {
        splitInstallManager = SplitInstallManagerFactory.create(GBApplication.getAppContext());
        mIsInstalled = new MutableLiveData();
        mIsInstallable = new MutableLiveData();

        // Posting makes initializeModule run after the constructor returns, and on the main
        // thread, where LiveData.setValue must be called.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                initializeModule();
            }
        });
    }

    private void initializeModule() {
        mIsInstalled.setValue(false);
        mIsInstallable.setValue(true);

        installModule();
    }

    /*---------*/
    /* Methods */
    /*---------*/
    private Object instantiateBridgetImplementation() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A failed load leaves the field null, so the next call tries the lookup again.
        if (mBridgetImplementationInstance == null) {
            Class<?> c = Class.forName(getBridgeClassName());
            mBridgetImplementationInstance = c.newInstance();
        }
        return mBridgetImplementationInstance;
    }

    private boolean isModuleInstalled() {
        Set<String> installedModules = splitInstallManager.getInstalledModules();
        for (String module: installedModules) {
            // The match ignores case, so gbadsmodule matches GBAdsModule.
            if (module.equalsIgnoreCase(getModuleName())) {
                return true;
            }
        }
        // As a fallback, a bridge class that can already be loaded counts as an installed module.
        return getBridgeImplementation() != null;
    }

    public void installModule() {
        mIsInstalled.setValue(isModuleInstalled());

        if (!(boolean) mIsInstalled.getValue() && (boolean) mIsInstallable.getValue()) {
            SplitInstallRequest request =
                    SplitInstallRequest
                            .newBuilder()
                            .addModule(getModuleName())
                            .build();

            splitInstallManager.startInstall(request).addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    mIsInstalled.setValue(isModuleInstalled());
                    // Installable takes the result of the finished install: a failed install
                    // leaves both flags false, so later installModule calls skip the request.
                    mIsInstallable.setValue(isModuleInstalled());
                }
            });
        }
    }

    public boolean isInstallable() {
        // Treats the null value seen before initializeModule has run as false.
        return mIsInstallable.getValue() != null && (boolean) mIsInstallable.getValue();
    }

    public boolean isModuleActivated() {
        // Even an installable module that is not yet installed counts as activated only if its
        // bridge can be created.
        if (isInstallable() || isModuleInstalled()) {
            try {
                return instantiateBridgetImplementation() != null;
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
                return false;
            }
        } else {
            return false;
        }
    }

    public Object getBridgeImplementation() {
        Object bridgeImplementation = null;
        try {
            bridgeImplementation = instantiateBridgetImplementation();
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return bridgeImplementation;
    }
}
