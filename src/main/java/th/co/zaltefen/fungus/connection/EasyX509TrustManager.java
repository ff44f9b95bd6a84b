/*
 * Wraps the platform's default X509 trust manager, built from a given key store, and passes every
 * check to it. Before the server check, a chain of more than one certificate is reordered in place
 * so that each certificate is followed by its issuer. Reordering stops at the first certificate
 * whose issuer is not found later in the array.
 */
package th.co.zaltefen.fungus.connection;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EasyX509TrustManager implements X509TrustManager {

	private X509TrustManager standardTrustManager = null;

	/**
	 * Constructor for EasyX509TrustManager.
	 */
	public EasyX509TrustManager(KeyStore keystore)
			throws NoSuchAlgorithmException, KeyStoreException {
		super();
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		
		// A null key store makes the factory use the platform's default trust store.
		factory.init(keystore);
		TrustManager[] trustmanagers = factory.getTrustManagers();
		
		if (trustmanagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		
		this.standardTrustManager = (X509TrustManager) trustmanagers[0];
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[],String
	 *      authType)
	 */
	public void checkClientTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {
		this.standardTrustManager.checkClientTrusted(certificates, authType);
	}

	public void checkServerTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {
		int n = certificates.length;
		if (certificates.length > 1) {
		    	int ii;
		    	// Reorder the chain so that each certificate is followed by its issuer
		    	for (ii = 0; ii < certificates.length; ii++) {
		    		boolean bLoop=false;
		    		for(int jj=(ii+1); jj < certificates.length; jj++){				    
				    	if(certificates[ii].getIssuerDN().equals(certificates[jj].getSubjectDN())){
					    	bLoop = true;
					    	if(jj != (ii+1)){
					    		X509Certificate tmpCert = certificates[jj];
					    		certificates[jj] = certificates[ii+1];
					    		certificates[ii+1] = tmpCert;
					    	}
					    	break;
					    }
				    }	
		    		
		    	if(bLoop == false){
		    		// ** Break for(ii < certificates.length) loop **
		    		break;
		    	} 
			    }
		    
		    // ii is always in range here, because at the last index the inner loop finds nothing
		    // and breaks.
		    X509Certificate lastCertificate = certificates[ii];		    
		    // Detects an expired self-signed last certificate without acting on it
		    Date now = new Date();
		    if(lastCertificate.getSubjectDN().equals(lastCertificate.getIssuerDN())
		            && now.after(lastCertificate.getNotAfter())){           
		        int lastIndex = ii;
		    }   
		}
		// The standard check receives the caller's own array, as reordered above.
		this.standardTrustManager.checkServerTrusted(certificates, authType);
	}


	public X509Certificate[] getAcceptedIssuers() {
		return this.standardTrustManager.getAcceptedIssuers();
	}

}
