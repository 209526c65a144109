// Stand-in for the SecureKey 3-D Secure backend that securekey's ThreeDSClient calls (a server outside
// this code): versioning, pre-authentication, configuration, the 3DS server (AReq/ARes), a plain ACS
// (CReq/CRes, encrypted with the session key the SDK derives) and the final parameters. Runs on
// 127.0.0.1 with the JDK's HttpServer; the tests start it and point TDSConfiguration at url().
package standin.securekey;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.impl.ConcatKDF;
import com.nimbusds.jose.crypto.impl.ECDH;
import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jose.util.Base64;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jwt.EncryptedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKey;
import javax.imageio.ImageIO;

public class SecureKeyServer {

    /** Card numbers starting with one of these are not enrolled in 3-D Secure. */
    public final Set<String> nonParticipatingBins = ConcurrentHashMap.newKeySet();
    /** The one-time code the ACS accepts in a text (01) challenge. */
    public String otp = "123456";
    /** The native UI the ACS challenges with: "01" text, "02" single select. */
    public String acsUiType = "01";

    /** What was received, for the tests to look at. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<JsonObject> creqs = new CopyOnWriteArrayList<>();
    public volatile JsonObject lastAReq;
    public volatile String lastDeviceData;

    private final HttpServer server;
    private final KeyPair dsKeys;
    private final KeyPair acsSigningKeys;
    private final byte[] acsCertificate;
    private final Set<String> serverTransIds = ConcurrentHashMap.newKeySet();
    private final Map<String, Challenge> challenges = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> finalParams = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private static class Challenge {
        JsonObject areq;
        String serverTransId, dsTransId;
        SecretKey key;
        int wrongAnswers;
    }

    public SecureKeyServer() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        dsKeys = rsa.generateKeyPair();
        acsSigningKeys = rsa.generateKeyPair();
        acsCertificate = selfSignedCertificate(acsSigningKeys);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path);
        String[] parts = path.substring(1).split("/");
        Object answer;
        try {
            if (path.equals("/securekey-sdk/versioning")) {
                answer = versioning(exchange, JsonParser.parseString(body).getAsJsonObject());
            } else if (path.startsWith("/securekey-sdk/pre-authentication/")) {
                answer = preAuthentication(exchange, parts[2]);
            } else if (path.startsWith("/configuration/")) {
                answer = configuration(parts[3]);
            } else if (path.equals("/securekey-sdk/authentication")) {
                answer = authentication(JsonParser.parseString(body).getAsJsonObject());
            } else if (path.startsWith("/securekey-sdk/authentication/")) {
                answer = finalParams.get(parts[2]);
            } else if (path.startsWith("/acs/")) {
                answer = acs(exchange, parts[1], body);
            } else if (path.equals("/logo.png")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
                answer = png.toByteArray();
            } else {
                answer = null;
            }
        } catch (Exception e) {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0]
                : answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject versioning(HttpExchange exchange, JsonObject request) {
        if (blank(exchange.getRequestHeaders().getFirst("Authorization"))) return null;
        String pan = str(request, "acctNumber");
        if (blank(pan)) pan = str(request, "algEncryptedPan");
        JsonObject answer = new JsonObject();
        for (String bin : nonParticipatingBins) {
            if (pan.startsWith(bin)) {
                answer.addProperty("versioningStatus", false);
                answer.addProperty("vci", "N");
                answer.add("meta", meta("3DS_NOT_PARTICIPATING", "La tarjeta no participa en 3-D Secure"));
                return answer;
            }
        }
        String id = UUID.randomUUID().toString();
        serverTransIds.add(id);
        answer.addProperty("threeDSServerTransID", id);
        answer.addProperty("versioningStatus", true);
        answer.addProperty("brand_code", pan.startsWith("4") ? "VS" : "MC");
        answer.addProperty("acsStartProtocolVersion", "2.2.0");
        answer.add("meta", meta("00", "OK"));
        return answer;
    }

    private JsonObject preAuthentication(HttpExchange exchange, String acquirerMerchantId) {
        JsonObject answer = new JsonObject();
        boolean known = serverTransIds.contains(exchange.getRequestHeaders().getFirst("threeDSServerTransID"));
        answer.addProperty("success", known);
        answer.add("meta", meta(known ? "00" : "99", known ? "OK" : "Unknown transaction"));
        if (!known) return answer;
        answer.addProperty("threeDSRequestorURL", url());
        answer.addProperty("merchantName", "Merchant " + acquirerMerchantId);
        answer.addProperty("merchantCountryCode", "604");
        answer.addProperty("mcc", "5999");
        answer.addProperty("acquirerBIN", "400000");
        answer.addProperty("challengesTimeout", "05");
        answer.addProperty("threeDSRequestorID", "REQ-" + acquirerMerchantId);
        answer.addProperty("threeDSRequestorName", "Merchant " + acquirerMerchantId);
        answer.addProperty("transType", "01");
        return answer;
    }

    private JsonObject configuration(String brandCode) {
        JsonObject brand = new JsonObject();
        brand.addProperty("brand_code", brandCode);
        brand.addProperty("brand_name", brandCode);
        brand.addProperty("brand_url_logo", url() + "logo.png");
        brand.addProperty("encrypt_method", "RSA");
        brand.addProperty("rsa_encrypt_key", Base64.encode(dsKeys.getPublic().getEncoded()).toString());
        brand.addProperty("directory_server_id", brandCode.equals("VS") ? "A000000003" : "A000000004");
        brand.addProperty("kid_id", "ds-" + brandCode);
        JsonObject loa = new JsonObject();
        loa.addProperty("component", "SDK_ANDROID");
        loa.addProperty("loa_value", "3DS_LOA_SDK_SKEY_020200_00001");
        JsonArray loas = new JsonArray();
        loas.add(loa);
        brand.add("loa_emvco", loas);
        JsonArray brands = new JsonArray();
        brands.add(brand);
        JsonObject configuration = new JsonObject();
        configuration.add("meta", meta("00", "OK"));
        configuration.add("general3DS", brands);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("configuration", configuration);
        return answer;
    }

    /** The 3DS server and directory server: reads the device data, then asks for a challenge only
     *  when the requestor mandates one (threeDSRequestorChallengeInd "04"). */
    private JsonObject authentication(JsonObject areq) throws Exception {
        lastAReq = areq;
        JsonObject ares = new JsonObject();
        String serverTransId = str(areq, "threeDSServerTransID");
        if (!"pArq".equals(str(areq, "messageType")) || !serverTransIds.contains(serverTransId)) {
            ares.addProperty("errorCode", "201");
            ares.addProperty("errorComponent", "S");
            ares.addProperty("errorDescription", "Invalid AReq");
            ares.addProperty("errorDetail", "messageType or threeDSServerTransID");
            return ares;
        }
        EncryptedJWT deviceData = EncryptedJWT.parse(str(areq, "sdkEncData"));
        deviceData.decrypt(new RSADecrypter((RSAPrivateKey) dsKeys.getPrivate()));
        lastDeviceData = deviceData.getPayload().toString();

        String dsTransId = UUID.randomUUID().toString();
        String acsTransId = UUID.randomUUID().toString();
        ares.addProperty("threeDSServerTransID", serverTransId);
        ares.addProperty("sdkTransID", str(areq, "sdkTransID"));
        ares.addProperty("dsTransID", dsTransId);
        ares.addProperty("acsTransID", acsTransId);
        ares.addProperty("acsReferenceNumber", "3DS_LOA_ACS_STANDIN_00001");
        if (!"04".equals(str(areq, "threeDSRequestorChallengeInd"))) {
            ares.addProperty("transStatus", "Y");
            ares.addProperty("authenticationValue", authenticationValue());
            ares.addProperty("eci", "05");
            return ares;
        }
        // Challenge: an ephemeral ACS key; the session key is ECDH with the SDK's key, then
        // ConcatKDF with the SDK reference number as PartyVInfo, as the SDK derives it
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(Curve.P_256.toECParameterSpec());
        KeyPair acsEphemeral = ec.generateKeyPair();
        ECKey sdkKey = ECKey.parse(areq.get("sdkEphemPubKey").toString());
        Challenge challenge = new Challenge();
        challenge.areq = areq;
        challenge.serverTransId = serverTransId;
        challenge.dsTransId = dsTransId;
        SecretKey shared = ECDH.deriveSharedSecret(sdkKey.toECPublicKey(), (ECPrivateKey) acsEphemeral.getPrivate(), null);
        challenge.key = new ConcatKDF("SHA-256").deriveKey(shared, 256, ConcatKDF.encodeStringData(null),
                ConcatKDF.encodeDataWithLength((Base64URL) null),
                ConcatKDF.encodeDataWithLength(Base64URL.encode(str(areq, "sdkReferenceNumber"))),
                ConcatKDF.encodeIntData(256), ConcatKDF.encodeNoData());
        challenges.put(acsTransId, challenge);

        JsonObject signed = new JsonObject();
        signed.addProperty("acsURL", url() + "acs/" + acsTransId);
        signed.add("acsEphemPubKey", JsonParser.parseString(
                new ECKey.Builder(Curve.P_256, (ECPublicKey) acsEphemeral.getPublic()).build().toJSONString()));
        signed.add("sdkEphemPubKey", areq.get("sdkEphemPubKey"));
        JWSObject jws = new JWSObject(new JWSHeader.Builder(JWSAlgorithm.PS256).type(JOSEObjectType.JOSE)
                .x509CertChain(List.of(Base64.encode(acsCertificate))).build(), new Payload(signed.toString()));
        jws.sign(new RSASSASigner(acsSigningKeys.getPrivate()));
        ares.addProperty("transStatus", "C");
        ares.addProperty("acsSignedContent", jws.serialize());
        return ares;
    }

    /** The ACS: a JSON body is an error message from the SDK; otherwise a CReq encrypted with the
     *  session key, answered with the next screen or the final result. */
    private String acs(HttpExchange exchange, String acsTransId, String body) throws Exception {
        Challenge challenge = challenges.get(acsTransId);
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json")) {
            return "";
        }
        JWEObject jwe = JWEObject.parse(body);
        jwe.decrypt(new DirectDecrypter(challenge.key));
        JsonObject creq = JsonParser.parseString(jwe.getPayload().toString()).getAsJsonObject();
        creqs.add(creq);

        JsonObject cres = new JsonObject();
        cres.addProperty("messageType", "CRes");
        cres.addProperty("messageVersion", str(creq, "messageVersion"));
        cres.addProperty("threeDSServerTransID", challenge.serverTransId);
        cres.addProperty("acsTransID", acsTransId);
        cres.addProperty("sdkTransID", str(creq, "sdkTransID"));
        cres.addProperty("acsCounterAtoS", str(creq, "sdkCounterStoA"));
        cres.addProperty("acsUiType", acsUiType);
        String entry = str(creq, "challengeDataEntry");
        String status = null;
        if ("01".equals(str(creq, "challengeCancel"))) {
            status = "N";
        } else if (!entry.isEmpty() && acsUiType.equals("01")) {
            status = entry.equals(otp) ? "Y" : ++challenge.wrongAnswers >= 3 ? "N" : null;
        } else if (!entry.isEmpty()) {
            status = options().keySet().contains(entry) ? "Y" : "N";
        }
        if (status != null) {
            cres.addProperty("challengeCompletionInd", "Y");
            cres.addProperty("transStatus", status);
            JsonObject result = new JsonObject();
            if (status.equals("Y")) result.addProperty("authenticationValue", authenticationValue());
            result.addProperty("eci", status.equals("Y") ? "05" : "07");
            finalParams.put(challenge.serverTransId, result);
        } else {
            cres.addProperty("challengeCompletionInd", "N");
            cres.addProperty("challengeInfoHeader", "Verificación de compra");
            cres.addProperty("submitAuthenticationLabel", "Enviar");
            if (acsUiType.equals("01")) {
                cres.addProperty("challengeInfoLabel", "Código de verificación");
                cres.addProperty("challengeInfoText", challenge.wrongAnswers > 0
                        ? "Código incorrecto. Ingrese el código enviado a su teléfono"
                        : "Ingrese el código enviado a su teléfono");
                cres.addProperty("resendInformationLabel", "Reenviar código");
            } else {
                cres.addProperty("challengeInfoLabel", "Medio de verificación");
                cres.addProperty("challengeInfoText", "Elija dónde recibir la confirmación");
                JsonArray select = new JsonArray();
                for (Map.Entry<String, String> option : options().entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty(option.getKey(), option.getValue());
                    select.add(item);
                }
                cres.add("challengeSelectInfo", select);
            }
        }
        JWEObject answer = new JWEObject(new JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A128CBC_HS256)
                .keyID(acsTransId).build(), new Payload(cres.toString()));
        answer.encrypt(new DirectEncrypter(challenge.key));
        return answer.serialize();
    }

    private static Map<String, String> options() {
        return Map.of("mobile", "Celular ***4321", "email", "Correo c***@mail.com");
    }

    private static String authenticationValue() {
        byte[] value = new byte[20];
        new SecureRandom().nextBytes(value);
        return Base64.encode(value).toString();
    }

    private static JsonObject meta(String code, String message) {
        JsonObject text = new JsonObject();
        text.addProperty("locale", "es");
        text.addProperty("value", message);
        JsonArray texts = new JsonArray();
        texts.add(text);
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.add("message_ilgn", texts);
        JsonObject meta = new JsonObject();
        meta.add("status", status);
        return meta;
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A self-signed X.509 certificate for the ACS's signing key (x5c of its signed content). */
    private static byte[] selfSignedCertificate(KeyPair keys) throws Exception {
        X500Name name = new X500Name("CN=ACS stand-in");
        AlgorithmIdentifier sha256WithRsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption,
                org.bouncycastle.asn1.DERNull.INSTANCE);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.currentTimeMillis())));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86_400_000L)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 86_400_000L)));
        tbs.setSignature(sha256WithRsa);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        byte[] tbsBytes = tbs.generateTBSCertificate().getEncoded();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(tbsBytes);
        ASN1EncodableVector certificate = new ASN1EncodableVector();
        certificate.add(tbs.generateTBSCertificate());
        certificate.add(sha256WithRsa);
        certificate.add(new DERBitString(signer.sign()));
        return new DERSequence(certificate).getEncoded();
    }
}
