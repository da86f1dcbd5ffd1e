/*
 * Holds what is needed to open a ContentProviderClient to one provider for one user, and opens it
 * lazily. getClient fetches the provider binder through BaseHook, builds and caches the client,
 * and links to the binder's death so the listener from setDeathListener is told when the provider
 * goes away.
 */
package com.talvedor.vms.handler.activity;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.talvedor.vms.handler.BaseHook;

public class ProviderClientRecord {
    Uri uri;
    int userId;
    ContentProviderClient client;
    ContentResolver resolver;
    ProviderInfo providerInfo;

    public interface ClientDeathListener{
        void onClientDied(ProviderClientRecord clientRecord);
    }
    ProviderClientRecord.ClientDeathListener deathListener;

    public ProviderClientRecord(int userId, ProviderInfo providerInfo,Uri uri, ContentResolver resolver) {
        this.userId = userId;
        this.providerInfo = providerInfo;
        this.uri = uri;
        this.resolver = resolver;

    }

    public void setDeathListener(ProviderClientRecord.ClientDeathListener deathListener) {
        this.deathListener = deathListener;
    }

    /**
     * Authority and user id joined by "&"; for example, authority a.b and user 0 give a.b&0.
     */
    public String getKey() {
        return providerInfo.authority + "&" + userId;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The first successful call caches the client, and later calls return it without a new binder
     * lookup. If creation yields null, nothing is cached and null is returned, so the next call
     * tries again. A failed linkToDeath is printed, and the client is still returned.
     */
    public ContentProviderClient getClient() {
        if (client!= null){
            return client;
        }
        ContentProviderClient contentProviderClient = null;

            IBinder providerBinder = BaseHook.getProviderBinder(userId, providerInfo);

            if((client = com.talvedor.vms.android.content.ProviderClientHelper.create(resolver, providerBinder)) != null){
                try {
                    providerBinder.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            // The listener is read when the binder dies, so one set after
                            // getClient is still called.
                            if (deathListener!= null){
                                deathListener.onClientDied(ProviderClientRecord.this);
                            }
                        }
                    } , 0);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                contentProviderClient =client;
            }



        return contentProviderClient;

    }
}
