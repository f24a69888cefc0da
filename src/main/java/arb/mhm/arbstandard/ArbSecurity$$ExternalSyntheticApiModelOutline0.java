/*
 * Static helpers that each wrap one platform call: building a DelegateLastClassLoader from a path
 * string and parent loader, building a MediaCodec CryptoInfo pattern from two block counts, and
 * starting a SystemForegroundService in the foreground.
 */
package arb.mhm.arbstandard;

import android.app.Notification;
import android.media.MediaCodec;

import androidx.work.impl.foreground.SystemForegroundService;

import dalvik.system.DelegateLastClassLoader;

public final class ArbSecurity$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ MediaCodec.CryptoInfo.Pattern m(int i, int i2) {
        return new MediaCodec.CryptoInfo.Pattern(i, i2);
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        // Uses the startForeground overload whose last argument is the foreground service type.
        systemForegroundService.startForeground(i, notification, i2);
    }
}
