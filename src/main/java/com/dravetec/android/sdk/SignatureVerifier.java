/*
 * Checks that the asset gameinfo.dat is signed by the key in the certificate asset gameinfo.jar,
 * using the text in gamesign as the signature. verifySignature parses the certificate, turns the
 * signature text into bytes with StringDecoder, streams the data through java.security.Signature
 * and returns its verdict. GameServer reuses certificateType for its own certificate parsing.
 */
package com.dravetec.android.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class SignatureVerifier {
	
	public static final String certificateType = "X.509";	
	private static final int BUFFER_SIZE = 2048;

	
    private static Certificate parseCertificate(InputStream inputStream) throws CertificateException {
		CertificateFactory certificateFactory = CertificateFactory.getInstance(certificateType);
		return certificateFactory.generateCertificate(inputStream);
	}


	public static boolean verifySignature(Context context) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException,
			SignatureException, CertificateException {
		boolean ret = false;
		InputStream dataInputStream = context.getAssets().open("dravetec/gameinfo.dat");
		InputStream certificateInputStream = context.getAssets().open("dravetec/gameinfo.jar");
		InputStream signatureInputStream = context.getAssets().open("dravetec/gamesign");
		if(dataInputStream != null && certificateInputStream != null && signatureInputStream != null){

			String signatureStr = StreamUtil.readString(signatureInputStream);

			try {
				X509Certificate certificate = (X509Certificate) parseCertificate(certificateInputStream);

				PublicKey publicKey = certificate.getPublicKey();

				// The algorithm comes from the certificate's own signature algorithm name, so the
				// data must have been signed with that same algorithm, for example SHA256withRSA.
				Signature sig = Signature.getInstance(certificate.getSigAlgName());
				sig.initVerify(publicKey);

				byte[] signature = StringDecoder.decode(signatureStr);

				byte[] buffer = new byte[BUFFER_SIZE];
				int len;
				// Reading in 2048-byte chunks feeds the whole file to the verifier without holding
				// it in memory at once.
				while ((len = dataInputStream.read(buffer)) != -1) {
					sig.update(buffer, 0, len);
				}

				ret = sig.verify(signature);
			} finally {
				dataInputStream.close();
				certificateInputStream.close();
			}
		}
		return ret;
	}

}
