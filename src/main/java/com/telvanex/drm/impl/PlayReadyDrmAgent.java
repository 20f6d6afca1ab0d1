/*
 * Adapts the PlayReady DRM type to the shared DrmAgent base and delegates the real work to native
 * JniDrmManager calls. executeInitiator takes either a URL or a local file path. Each overload
 * handles its own kind, hands the other kind to its sibling, and turns a failed native status into
 * a VOSoapException when the server sent a user message, or into a status-based VOException
 * otherwise. performPersonalization either copies a bundled provisioning file for local
 * personalization or defers to the base class. All state-changing calls are synchronized and first
 * check that the agent is initialized.
 */
package com.telvanex.drm.impl;

import android.content.Context;
import android.net.Uri;

import com.telvanex.drm.VOCommonDrmAgent;
import com.telvanex.drm.VOPlayreadyAgent;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOSoapException;
import com.telvanex.exceptions.VOStatusCode;
import com.telvanex.voplayer.VOPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class PlayReadyDrmAgent extends DrmAgent implements VOPlayreadyAgent
{




    //
    // Constructors / Destructor
    //


    /**
     * Performs the operations required to instantiate PlayReadyDrmAgent.
     */
    public PlayReadyDrmAgent(Context context, VOPlayer a_p_player)
    {
        super(context, EDrmType.DRM_TYPE_PLAYREADY, a_p_player);
        try {
            // If initialization fails, the error is only printed, so the object is still built,
            // and later calls depend on checkInitialized to reject them.
            DrmAgent.initialize(context);
        }
        catch (VOException vOException) {
            vOException.printStackTrace();
        }
    }



    //
    // PlayReadyDrmAgent Public API Functions
    //
    /**
     * Performs the local personalization from internal pre-loaded resource,
     */
    private synchronized void performLocalPersonalization() throws VOException
    {


        try
        {
            checkInitialized();

            Context context = DrmHelperUtils.getContext();
            InputStream inputStream = context.getAssets().open("PlayReady/provisioning.dat");

            // Only what one read call returns, at most 8000 bytes, is copied to the output file.
            byte [] pBuffer = new byte[8000];
            int nDataLen = inputStream.read(pBuffer);
            inputStream.close();


            // getDir creates the private app directory if it is missing, and the native
            // personalization below reads provisioning.dat from it by folder path.
            File dataFolder = context.getDir("DxDrm", Context.MODE_PRIVATE);

            String outputFile = dataFolder + "/" + "provisioning.dat";
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            outputStream.write(pBuffer,  0, nDataLen);
            outputStream.close();

            //Pass this dataFolder to perform local personalization

            VOStatusCode retStatus = JniDrmManager.PerformLocalPersonalization(dataFolder.toString());
            if (retStatus != VOStatusCode.SUCCESS)
            {
                DrmHelperUtils.throwVOException(retStatus);
            }
        }
        catch (IOException e)
        {
            //handle IOException
            throw new VOException(VOStatusCode.ERROR_GENERAL_FAILURE);
        }
    }

    //
    // VOPlayReadyDrmAgent Public API Functions
    //
    /**
     * Performs an operation required to acquire a license for a PlayReady protected media content.
     */
    @Override
    public synchronized void executeInitiator(Uri a_initiator) throws VOException
    {
        checkInitialized();


        if (null == a_initiator)
        {
            throw new VOException(VOStatusCode.ERROR_BAD_ARGUMENTS);
        }


        String urInitiator = a_initiator.toString();

        // A non-HTTP string goes to the String overload, which treats it as a file path. That
        // overload sends HTTP strings back here, so the two never recurse into each other, and the
        // reentrant monitor allows the nested synchronized call.
        if (!urInitiator.startsWith("http://") && !urInitiator.startsWith("https://")) {
            executeInitiator(urInitiator);
        } else {
            JniDrmUserMessage userMessage = new JniDrmUserMessage();
            VOStatusCode retStatus = JniDrmManager.ExecuteInitiatorUrl(urInitiator,
                    generateCookiesHeader(super.getLicenseAcquisitionCookies()),
                    userMessage);
            if (retStatus != VOStatusCode.SUCCESS) {
                // A set user message means the server answered with a SOAP fault, and its message,
                // custom data and redirect URL go to the caller.
                if (userMessage.isSet()) {
                    throw new VOSoapException(retStatus, userMessage.getSoapMessage(), userMessage.getCustomData(), userMessage.getRedirectUrl());
                } else {
                    DrmHelperUtils.throwVOException(retStatus);
                }
            }
        }
    }

    @Override
    public synchronized void executeInitiator(String a_initiator) throws VOException
    {
        checkInitialized();

        if (null == a_initiator)
        {
            throw new VOException(VOStatusCode.ERROR_BAD_ARGUMENTS);
        }

        if (!a_initiator.startsWith("http://") && !a_initiator.startsWith("https://")) {

            //confirm file

            File f = new File(a_initiator);
            // A missing file is rejected before the native call, so the native layer only gets
            // existing paths.
            if (!f.exists()) {
                throw new VOException(VOStatusCode.ERROR_FILE_ACCESS);
            }

            JniDrmUserMessage userMessage = new JniDrmUserMessage();
            VOStatusCode retStatus = JniDrmManager.ExecuteInitiatorFile(a_initiator,
                    generateCookiesHeader(super.getLicenseAcquisitionCookies()),
                    userMessage);
            if (retStatus != VOStatusCode.SUCCESS) {
                if (userMessage.isSet()) {
                    throw new VOSoapException(retStatus, userMessage.getSoapMessage(), userMessage.getCustomData(), userMessage.getRedirectUrl());
                } else {
                    DrmHelperUtils.throwVOException(retStatus);
                }
            }

        } else {
            //handle url case
            executeInitiator(Uri.parse(a_initiator));

        }
    }

    /**
     * Generates challenge using an initiator data previously prepared by a license server.
     */
    @Override
    public synchronized VOCommonDrmAgent.VODrmChallenge generateInitiatorChallenge(String a_initiatorCustomData) throws VOException
    {
        checkInitialized();
        // The native call returns a status and an integer handle, and null is treated as a general
        // failure. On success, the integer becomes the challenge object.
        Map.Entry<VOStatusCode, Integer> retValues = JniDrmManager.GenerateChallengeFromInitiator(drmType, a_initiatorCustomData);
        if(retValues == null)
        {
            throw new VOException(VOStatusCode.ERROR_GENERAL_FAILURE);
        }

        VOStatusCode retStatus = retValues.getKey();
        if (retStatus != VOStatusCode.SUCCESS)
        {
            DrmHelperUtils.throwVOException(retStatus);
        }
        return new VOCommonDrmAgent.VODrmChallenge(retValues.getValue());
    }


    /*
     * Returns the version of the DRM agent. If the version is not available this function returns "N/A".
     */
    @Override
    public String getVersion() throws VOException {
        // The version is a fixed string, and it is returned only when this DRM type is supported
        // on the device.
        return isSupported(drmType, context)?"PK 2.5.0":"N/A";
    }


    /**
     * Performs personalization, locally from the bundled resource when the debug server URL is set.
     */
    @Override
    public synchronized void performPersonalization() throws VOException
    {
        String personalizationServer = getPersonalizationServerUrl();
        if (personalizationServer == null)
        {
            throw new VOException(VOStatusCode.ERROR_GENERAL_FAILURE, "Personalization server URL null");
        }
        // Only this exact URL selects the bundled local personalization; every other non-null URL
        // goes through the base-class flow.
        if(personalizationServer.equals("debug://localpersonalization"))
        {
            performLocalPersonalization();
        }
        else
        {
            super.performPersonalization();
        }
    }

    @Override
    public synchronized void setPersonalizationCustomData(String publicData)
    {
        // The given value is stored as the personalization public data in the base class.
        super.setPersonalizationPublicData(publicData);
    }


}
