package ir.zalredor.biamooz.utils;

import android.util.Base64;

import ir.zalredor.biamooz.App;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Generates tokens for security of communications between the server and application
 */

public class RequestSigner {

    /**
     * Created lazily by getInstance. One Random instance is shared by every token.
     */
    private static RequestSigner instance;
    private Random random;

    /**
     * Initializes variables
     */
    private RequestSigner() {
        random = new Random();
    }

    /**
     * Decodes the base64 encoded text into String
     *
     * @param text Encoded text
     * @return Decoded text
     */
    private String decodeBase64(String text) {
        try {
            // The decoded bytes are turned into a String with the platform default charset.
            return new String(Base64.decode(text.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Return the current instance of this class for later use
     *
     * @return {@link RequestSigner}
     */
    public static RequestSigner getInstance() {
        if (instance == null) {
            instance = new RequestSigner();
        }

        return instance;
    }

    /**
     * Encodes the original text into a base64 format
     *
     * @param text Original text
     * @return Encoded text
     */
    private String encodeBase64(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a security token
     *
     * @return Calculated token
     */
    public String generateToken() {

        PrefsWrapper prefs = new PrefsWrapper(App.getInstance().getApplicationContext());

        /* Split the data with delimiter: the first part holds the keys, the second part the factors */
        String[] data = this.decodeBase64("MmE2MmE4N2NmMCxlOTg3OTMxMjA5LGU1NTU5MmE5OGUsMjI5OGE0NWE2MywjMiw0LDE4OA==")
                .split("#");
        // The decoded text must have two '#'-separated parts, and the second part needs at least
        // three comma-separated integers. Otherwise the indexing below throws.
        String[] rawData = data[0].split(",");
        String[] rawFactors = data[1].split(",");

        /* Estimate the server time in seconds */
        long currentTimeMillis = System.currentTimeMillis();
        Long defaultTime = 0L;
        // Shifts the local clock by the saved server offset. For example, LOCAL_TIME 1000,
        // SERVER_TIME 5000 and now 3000 give (3000 - 1000 + 5000) / 1000 = 7. If neither value is
        // saved, this is just local time in seconds.
        long serverTime = (currentTimeMillis - prefs.getLong("LOCAL_TIME", defaultTime) +
                prefs.getLong("SERVER_TIME", defaultTime)) / 1000L;

        // The cast binds before %, so serverTime is truncated to int first, then reduced mod
        // 10000, then multiplied and offset. For example, 1234567 becomes 4567 before the
        // multiplication.
        int factor = (int) serverTime % 10000 * Integer.parseInt(rawFactors[1]) + Integer.parseInt(rawFactors[2]);

        /* Join a random key, the time and the encoded factor */
        String token = rawData[random.nextInt(rawData.length)] + serverTime + this.encodeBase64(String.valueOf(factor));

        /* Encode it */
        for (int counter = 0; counter < Integer.parseInt(rawFactors[0]); counter++) {
            // The loop bound is re-read each pass from rawFactors[0]. A value of 0 leaves the
            // joined token unencoded.
            token = this.encodeBase64(token); // Encode it n times
        }

        return token;
    }
}
