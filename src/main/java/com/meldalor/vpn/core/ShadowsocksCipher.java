/*
 * Encrypts and decrypts the two directions of a node connection. The constructor turns the method
 * name and password into an AES key. encrypt and decrypt each wrap a stream with a Cfb of their
 * own. Cfb keeps the running block state, so writes and reads of any size continue the same key
 * stream. The sender's IV goes out first, unencrypted, and the receiver reads the peer's IV before
 * any data.
 */
package com.meldalor.vpn.core;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shadowsocks' stream ciphers aes-128/192/256-cfb: each direction starts with a random IV, then
 * AES in CFB mode, byte by byte so that no data waits for a whole block.
 */
public class ShadowsocksCipher {
    /**
     * The AES block size, also used as the IV length and as the wrap-around point of Cfb.position.
     */
    private static final int IV_LENGTH = 16;
    private static final SecureRandom random = new SecureRandom();
    private final byte[] key;

    public ShadowsocksCipher(String method, String password) throws NoSuchAlgorithmException {
        int keyLength;
        // Only these three names are accepted; each sets the AES key length.
        switch (method) {
            case "aes-128-cfb":
                keyLength = 16;
                break;
            case "aes-192-cfb":
                keyLength = 24;
                break;
            case "aes-256-cfb":
                keyLength = 32;
                break;
            default:
                throw new NoSuchAlgorithmException("unknown cipher: " + method);
        }
        key = deriveKey(password, keyLength);
    }

    /**
     * The key as Shadowsocks derives it (OpenSSL's EVP_BytesToKey with MD5, no salt):
     * D1 = MD5(password), Dn = MD5(Dn-1 + password), concatenated and cut to the length.
     */
    public static byte[] deriveKey(String password, int keyLength) throws NoSuchAlgorithmException {
        byte[] pass = password.getBytes(StandardCharsets.UTF_8);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] key = new byte[0];
        byte[] last = new byte[0];
        // Example: keyLength 32 takes two rounds, MD5(pass) and then MD5(D1 + pass), which give
        // exactly 32 bytes. keyLength 24 also takes two rounds and is cut to 24. keyLength 16
        // takes one round.
        while (key.length < keyLength) {
            // update(last) followed by digest(pass) hashes last and then pass. In the first round
            // last is empty, so the result is MD5(pass).
            md5.update(last);
            last = md5.digest(pass);
            key = Arrays.copyOf(key, key.length + last.length);
            System.arraycopy(last, 0, key, key.length - last.length, last.length);
        }
        return Arrays.copyOf(key, keyLength);
    }

    /**
     * Writes a fresh IV to the stream and encrypts all that is written after it.
     */
    public OutputStream encrypt(final OutputStream out) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        // Written to the raw stream before wrapping, so the IV goes out unencrypted.
        out.write(iv);
        final Cfb cfb = new Cfb(iv, true);
        return new FilterOutputStream(out) {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Copies the range so the caller's array is left unchanged, and flushes after each
                // write so small writes are sent at once.
                byte[] data = Arrays.copyOfRange(b, off, off + len);
                cfb.apply(data, 0, len);
                out.write(data);
                out.flush();
            }
        };
    }

    /**
     * Reads the peer's IV at the first read and decrypts all that follows it.
     */
    public InputStream decrypt(final InputStream in) {
        return new FilterInputStream(in) {
            private Cfb cfb;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masks the byte to 0..255 as InputStream.read requires, and returns -1 at end of
                // stream.
                return read(one, 0, 1) < 1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (cfb == null) {
                    byte[] iv = new byte[IV_LENGTH];
                    // readFully throws EOFException if the stream ends before all 16 IV bytes
                    // arrive.
                    new DataInputStream(in).readFully(iv);
                    cfb = new Cfb(iv, false);
                }
                int n = in.read(b, off, len);
                if (n > 0) cfb.apply(b, off, n);
                return n;
            }
        };
    }

    /**
     * CFB-128 over AES: each block's key stream is AES of the previous cipher block.
     */
    private class Cfb {
        private final Cipher aes;
        private final byte[] register;
        private byte[] keyStream;
        private int position;
        private final boolean encrypt;

        Cfb(byte[] iv, boolean encrypt) throws IOException {
            try {
                // CFB only uses the forward AES direction, so both directions initialize in
                // ENCRYPT_MODE and run one block at a time through ECB.
                aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            // Cloned so the caller's IV array is not changed as blocks advance.
            register = iv.clone();
            this.encrypt = encrypt;
        }

        void apply(byte[] data, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                // A new key-stream block is made every 16 bytes from the previous ciphertext
                // block. State carries across calls: writing 5 bytes and then 20 uses positions 0
                // to 4, then 5 to 15, then a new block for the last 9.
                if (position == 0) {
                    try {
                        keyStream = aes.doFinal(register);
                    } catch (GeneralSecurityException e) {
                        throw new IOException(e);
                    }
                }
                byte in = data[i];
                data[i] = (byte) (in ^ keyStream[position]);
                // The register takes the ciphertext byte, which is the output when encrypting and
                // the input when decrypting, so both sides build the same next block.
                register[position] = encrypt ? data[i] : in;
                position = (position + 1) % IV_LENGTH;
            }
        }
    }
}
