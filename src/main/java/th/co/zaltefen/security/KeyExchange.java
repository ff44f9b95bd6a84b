package th.co.zaltefen.security;

import android.annotation.SuppressLint;
import android.util.Log;

import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.utils.Hex;

/**
 * Key Exchange providing function
 */
public final class KeyExchange {
    private static final String KEY_PRIME = "12643028077683279607906796020242489875094338070035587238614162092701550040436378801534182931853185564487284528591485743384266154010685657271171702721449479";
    private static final String KEY_BASE = "8752504226215552551864088659408349128914312345210631185053213759983311268982784063362894672314713645849348062316226054164346307206171083708917729683912974";
    private static final int KEY_SIZE = 512;
    private static final String ALGORITHM_DH = "DH";
    private BigInteger g = null;
    private BigInteger p = null;

    private KeyAgreement aKeyAgree, aliceKeyAgree;
    private KeyPair aPair, aliceKpair;

    private DHPrivateKey privateKey;
    private BigInteger publickey;

    private byte[] secretKey;

    /**
     * Generate DH parameters with secure random value
     */
    @SuppressLint("TrulyRandom")
    public static String genDhParams(int paramSize) {
        String pgl;
        try {
            AlgorithmParameterGenerator apg =
                    AlgorithmParameterGenerator
                            .getInstance(ALGORITHM_DH);

            apg.init(paramSize, new SecureRandom());

            AlgorithmParameters params = apg.generateParameters();

            DHParameterSpec dhSpec = params
                    .getParameterSpec(DHParameterSpec.class);
            pgl = dhSpec.getP() + "," + dhSpec.getG() + "," + dhSpec.getL();
        } catch (NoSuchAlgorithmException e) {
            pgl = null;
        } catch (InvalidParameterSpecException e) {
            pgl = null;
        }
        return pgl;
    }

    /**
     * Convert String formatted public key into public key object
     *
     * @param pub_key Public key in String format
     * @return public key object
     * @throws Exception
     */
    private PublicKey getConvertStringToPublicKey(String pub_key)
            throws Exception {
        // convert to public key
        X509EncodedKeySpec pub = new X509EncodedKeySpec(pub_key.getBytes());
        KeyFactory generator;

        // make a KeyFactory object for the given algorithm
        generator = KeyFactory.getInstance("RSA");

        PublicKey pubkey = generator.generatePublic(pub);
        System.out.println(pubkey);
        return pubkey;
    }

    /**
     * Prepare DH parameters for key exchanging at the first time
     * Use a private value length of KEY_SIZE - 1 bits
     */
    private void initailDHKeyExchange() {
        try {

            final int keySize = KEY_SIZE - 1;

            DHParameterSpec dhSkipParamSpec = new DHParameterSpec(p, g, keySize);
            // Alice creates her own DH key pair

            KeyPairGenerator aKpairGen = KeyPairGenerator
                    .getInstance(ALGORITHM_DH);
            aKpairGen.initialize(dhSkipParamSpec);
            aliceKpair = aKpairGen.generateKeyPair();

            aliceKeyAgree = KeyAgreement.getInstance(ALGORITHM_DH);
            aliceKeyAgree.init(aliceKpair.getPrivate());

            DHPublicKey publickey = (DHPublicKey) aliceKpair.getPublic();
            privateKey = (DHPrivateKey) aliceKpair.getPrivate();
            this.publickey = publickey.getY();
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("InvalidAlgorithmParameterException", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e("NoSuchAlgorithmException", e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e("InvalidKeyException", e.getMessage());
        }
    }

    /**
     * Prepare DH parameters for key exchanging at the first time
     */
    private void initailDHKeyExchangeNew() {
        try {

            DHParameterSpec dhSkipParamSpec = new DHParameterSpec(p, g);

            KeyPairGenerator bobKpairGen = KeyPairGenerator
                    .getInstance(ALGORITHM_DH);
            bobKpairGen.initialize(dhSkipParamSpec, new SecureRandom());
            aKeyAgree = KeyAgreement.getInstance(ALGORITHM_DH);
            aPair = bobKpairGen.generateKeyPair();
            aKeyAgree.init(aPair.getPrivate());
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get server' DH public value and output DH secret key
     *
     * @param pub_val server' DH public value
     * @return DH secret key byte[]
     */
    @SuppressLint("DefaultLocale")
    public byte[] getDHKeyExchanges(String pub_val) {
        byte[] sharedSecret;
        try {
            BigInteger dhPubVal = new BigInteger(pub_val, 10);
            if (dhPubVal.compareTo(BigInteger.ONE) <= 0
                    || dhPubVal.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
                throw new IllegalArgumentException("DH public value out of range");
            }
            BigInteger y2 = dhPubVal.modPow(privateKey.getX(), p);

            secretKey = y2.toByteArray();
            if (secretKey.length > 64) {
                Debugger.logI("secretKey client", "Before: " + Hex.getHexString(secretKey).length());

                // Keep only the last 64 bytes
                byte[] tmpNew = new byte[64];

                int i = 0;
                for (int offset = secretKey.length - 64; offset < secretKey.length; offset++) {
                    tmpNew[i] = secretKey[offset];
                    i++;
                }
                secretKey = tmpNew;
            }

            Debugger.logI("secretKey client", "After: " + Hex.getHexString(secretKey).length());
            sharedSecret = secretKey;
        } catch (Exception e) {
            sharedSecret = null;
            Log.e("KeyExchange Error", e.getMessage());
        }
        return sharedSecret;
    }

    /**
     * @return String formatted DH public value
     */
    public String getPublicKey() {
        String msg;
        try {
            msg = publickey.toString(10);
        } catch (Exception e) {
            msg = "";
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Prepare DH parameters with the default prime and base values
     *
     * @return false if not ok
     */
    public boolean isInitialKeySuccessed() {
        return isInitialKeySuccessed(KEY_PRIME, KEY_BASE);
    }

    /**
     * Prepare DH parameters for key exchanging at the first time
     *
     * @param prime    DH prime value
     * @param base     DH base value
     * @return true if parameters are ok and the key pair was made
     */
    public boolean isInitialKeySuccessed(String prime, String base) {
        try {
            p = new BigInteger(prime);
            g = new BigInteger(base);
            publickey = null;
            initailDHKeyExchange();
            return publickey != null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }


}
