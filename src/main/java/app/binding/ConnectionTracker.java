/*
 * Wraps Context.bindService and unbindService around a map in which each recorded
 * ServiceConnection maps to itself. bind skips packages flagged as stopped, records the connection
 * with putIfAbsent before binding, and drops the record again if the bind returns false or throws.
 * unbind hands the recorded object to the framework and removes the entry in a finally block. Both
 * calls share one map only when callers reach them through getInstance.
 */
package app.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzt;

import com.google.android.gms.common.wrappers.Wrappers;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Routes binds and unbinds through one process-wide tracker. It records each tracked
 * ServiceConnection so that unbind can hand the framework the same object that bind registered. zzt
 * connections are never recorded.
 */
public final class ConnectionTracker
{
    /**
     * Volatile, so a thread that reads a non-null instance also sees the fully built tracker.
     */
    public static volatile ConnectionTracker instance;
    public static final Object lock = new Object();
    /**
     * ConcurrentHashMap lets bind and unbind run on different threads without taking lock.
     */
    public final ConcurrentHashMap serviceConnections = new ConcurrentHashMap();

    public ConnectionTracker() {
    }

    /**
     * The outer null check skips the lock once the tracker exists. The inner check stops two
     * threads that both saw null from each building one.
     */
    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker connectionTracker = instance;
        Preconditions.checkNotNull(connectionTracker);
        return connectionTracker;
    }

    public final void unbind(Context context, ServiceConnection serviceConnection) {
        // zzt connections and connections that were never recorded are passed straight to the
        // framework.
        if (serviceConnection instanceof zzt || !serviceConnections.containsKey(serviceConnection)) {
            // Only these three framework exceptions are swallowed; any other exception reaches the
            // caller.
            try {
                context.unbindService(serviceConnection);
                return;
            } catch (IllegalArgumentException e) {
                return;
            } catch (IllegalStateException e) {
                return;
            } catch (NoSuchElementException e) {
                return;
            }
        }

        // The finally block removes the entry whether unbindService returns or throws, so a later
        // bind with the same object records it afresh.
        try {
            try {
                context.unbindService((ServiceConnection) serviceConnections.get(serviceConnection));
                return;
            } catch (IllegalArgumentException e) {

            } catch (IllegalStateException e) {

            } catch (NoSuchElementException e) {

            }
        } finally {
            serviceConnections.remove(serviceConnection);
        }
    }

    /**
     * Returns false without binding for a stopped package; otherwise returns the framework's
     * bindService result. The executor overload is used only on Android Q or later and only with a
     * non-null executor.
     */
    public final boolean bind(Context context, String str, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor)
    {
        ComponentName componentName = intent.getComponent();
        // Only intents that name a component are checked; an implicit intent skips the
        // stopped-package test.
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            // NameNotFoundException is ignored, so an unknown package still goes on to the bind
            // attempt.
            try {
                // Do not bind to a package that is in the stopped state
                if ((Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (serviceConnection instanceof zzt) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                return context.bindService(intent, flags, executor, serviceConnection);
            }
            return context.bindService(intent, serviceConnection, flags);
        }
        // If the connection is already recorded, putIfAbsent keeps the first entry. Since keys map
        // to themselves, previous differs from the argument only for a distinct object that
        // compares equal.
        ServiceConnection previous = (ServiceConnection) serviceConnections.putIfAbsent(serviceConnection, serviceConnection);
        if (previous != null && serviceConnection != previous) {
            String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, str, intent.getAction());
        }
        try {
            boolean bound;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                bound = context.bindService(intent, flags, executor, serviceConnection);
            } else {
                bound = context.bindService(intent, serviceConnection, flags);
            }
            // remove(key, value) drops the entry only while it still maps to a value equal to this
            // connection.
            if (!bound) {
                serviceConnections.remove(serviceConnection, serviceConnection);
            }
            return bound;
        } catch (Throwable e) {
            // Clears the record before rethrowing, so a failed bind leaves nothing for unbind to
            // find.
            serviceConnections.remove(serviceConnection, serviceConnection);
            throw e;
        }
    }
}
