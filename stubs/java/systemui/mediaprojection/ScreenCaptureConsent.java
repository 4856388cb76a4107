// Stand-in for the system's screen-capture consent screen (a device part): the result data it
// hands back when the user allows the capture, holding a projection token that the platform's
// MediaProjectionManager turns into a MediaProjection. The token answers as a granted one.
package systemui.mediaprojection;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ScreenCaptureConsent {
    public static Intent granted() {
        final Binder binder = new Binder();
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "asBinder":
                                return binder;
                            case "canProjectAudio":
                            case "canProjectVideo":
                            case "isValid":
                                return true;
                            case "canProjectSecureVideo":
                                return false;
                            case "applyVirtualDisplayFlags":
                                return args[0];
                            case "getTaskId":
                                return -1;
                            default:
                                return null;
                        }
                    }
                });
        // The system's token is a remote binder; this local one, through attachInterface, makes
        // asInterface return the proxy itself.
        binder.attachInterface(token, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        return new Intent().putExtras(extras);
    }
}
