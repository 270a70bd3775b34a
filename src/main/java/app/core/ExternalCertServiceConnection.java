/*
 * Service connection that turns the first bound certificate-provider binder into a provider object
 * and hands it on through the queue given to the constructor. A provider living in the same
 * process is used directly. Any other binder is wrapped in a CertificateProviderProxy that
 * forwards calls to it.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ExternalCertServiceConnection implements ServiceConnection
{
    public final BlockingQueue queue;
    public volatile boolean connectionHandled;

    @Override
    public final void onServiceConnected( ComponentName name, IBinder binder )
    {
        // Once the volatile flag is set, later connection callbacks deliver nothing more to the
        // queue.
        if( !connectionHandled )
        {
            connectionHandled = true;
            try
            {
                final BlockingQueue queue = this.queue;
                int code = BinderStub.DEFAULT_CODE;
                ExternalCertificateProvider provider;
                if( binder == null )
                {
                    provider = null;
                }
                else
                {
                    // queryLocalInterface returns an object only when the binder belongs to this
                    // process, so that object can be used without a proxy.
                    IInterface localInterface = binder.queryLocalInterface( "de.blinkt.openvpn.api.ExternalCertificateProvider" );
                    if( localInterface != null && localInterface instanceof ExternalCertificateProvider )
                    {
                        provider = (ExternalCertificateProvider) localInterface;
                    }
                    else
                    {
                        // remote binder: wrap it in a proxy
                        CertificateProviderProxy proxy = new CertificateProviderProxy();
                        proxy.remote = binder;
                        provider = proxy;
                    }
                }
                // put waits only while the queue is full; the receiving side takes the provider
                // from this queue.
                queue.put( provider );
            }
            catch( InterruptedException e )
            {
            }
        }
    }

    @Override
    public final void onServiceDisconnected( ComponentName name )
    {
    }

    public ExternalCertServiceConnection( LinkedBlockingQueue queue )
    {
        super();
        this.queue = queue;
        connectionHandled = false;
    }
}
