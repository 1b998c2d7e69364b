package com.zenvelix.android.so.fremoter;

import android.content.Context;

import com.zenvelix.android.so.FileInfo;
import com.zenvelix.android.so.Remoter;
import com.zenvelix.android.so.SoInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ServiceLoader;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * Starts FRemoter in the main block group: gives it the context, then fills each static
 * RemoteObject field that a {@link Remoter} (listed in META-INF/services) marks with
 * {@link SoInfo} or {@link FileInfo}, and registers it as a preset so or file for
 * InitDownloadRemoterTask to fetch.
 */
@TaskInfo(name = "InitFRemoterTask", require = "")
public class InitFRemoterTask implements InitTask {

    @Override
    public void execute(Context context) {
        FRemoter.getInstance().init(context.getApplicationContext());
        // ServiceLoader builds each listed Remoter with its no-argument constructor; only its
        // class is used here.
        for (Remoter remoter : ServiceLoader.load(Remoter.class)) {
            register(remoter.getClass());
        }
    }

    static void register(Class<?> remoterClass) {
        for (Field field : remoterClass.getDeclaredFields()) {
            // Only static fields can be set with the null target used below, so all other fields
            // are skipped.
            if (!Modifier.isStatic(field.getModifiers())
                    || !RemoteObject.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                SoInfo soInfo = field.getAnnotation(SoInfo.class);
                FileInfo fileInfo = field.getAnnotation(FileInfo.class);
                // The field must be able to hold a SoObject. SoInfo wins when a field carries both
                // annotations.
                if (soInfo != null && field.getType().isAssignableFrom(SoObject.class)) {
                    SoObject so = new SoObject().name(soInfo.name());
                    so.addArmeabi(soInfo.armeabi().md5(), soInfo.armeabi().url())
                            .addArmeabi_v7a(soInfo.armeabi_v7a().md5(), soInfo.armeabi_v7a().url())
                            .addArm64_v8a(soInfo.arm64_v8a().md5(), soInfo.arm64_v8a().url());
                    FRemoter.getInstance().addPreSo(so);
                    // Lets field.set reach private fields.
                    field.setAccessible(true);
                    field.set(null, so);
                } else if (fileInfo != null) {
                    RemoteObject file = new RemoteObject(fileInfo.name(), fileInfo.url(), fileInfo.md5());
                    FRemoter.getInstance().addPreFile(file);
                    field.setAccessible(true);
                    field.set(null, file);
                }
            } catch (Exception e) {
                // A failure on one field is logged, and the remaining fields are still registered.
                Log.e("FRemoter", e);
            }
        }
    }
}
