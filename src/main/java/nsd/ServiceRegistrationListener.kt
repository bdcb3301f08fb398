/*
 * Reports NSD registration problems to NsdRegistry under the listener's tag: either a failed
 * registration, or a success whose registered name differs from serviceName.
 */
package nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class ServiceRegistrationListener(val serviceName: String, val tag: String) : NsdManager.RegistrationListener {



    /**
     * The system may rename a service to resolve a name conflict, so a registered name that
     * differs from serviceName is handled as a failure; equal names do nothing.
     */
    override fun onServiceRegistered(info: NsdServiceInfo) {

        if( serviceName == info.serviceName ){

        }
        else{

            NsdRegistry.handleRegistrationFailure(tag)
        }
    }



    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {

        NsdRegistry.handleRegistrationFailure(tag)
    }

    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {

    }

    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {

    }
}
