// Stand-in for the Huawei HMS agent's pay signing helper (com.huawei.android.hms.agent.pay):
// SHA256withRSA, Base64, over the non-empty public fields but sign, sorted by name, as "k=v&k=v".
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {

    /** Signs a request with the merchant's private key (Base64 PKCS#8). */
    public static String calculateSignString(PayReq req, String privateKey) throws GeneralSecurityException {
        return sign(req, privateKey);
    }

    /** Signs the fields of a request or result with a private key (Base64 PKCS#8). */
    public static String sign(Object fields, String privateKey) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
        signature.update(content(fields));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** Whether a result's sign matches its fields under the public key (Base64 X.509). */
    public static boolean checkSign(PayResultInfo info, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            signature.update(content(info));
            return signature.verify(Base64.getDecoder().decode(info.sign));
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    private static byte[] content(Object fields) {
        Map<String, String> values = new TreeMap<>();
        try {
            for (Field field : fields.getClass().getFields()) {
                Object value = field.get(fields);
                if (!field.getName().equals("sign") && value != null && !value.toString().isEmpty()) {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
