/*
 * Holds one client connection's access level, session id, lazily built address context, close flag
 * and optional properties. fromSocket takes the level from AccessControl and may raise it after
 * checking the peer certificate chain, then constructs the session. The session id drives both
 * toString and the context text, so set it before anything relies on either.
 */
package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.sys.SysEvent;

import java.net.Socket;
import java.util.Properties;

import javax.net.ssl.SSLSocket;

public final class ClientSession {

   public int accessLevel;
   private String  sessionId;
   private Address context;
   public boolean closed = false;
   public Properties properties;

   public ClientSession(final int aAccessLevel) {
      super();
      this.accessLevel = aAccessLevel;
   }

   /**
    * The certificate check can only keep the level it is given or replace it with 7.
    */
   public static ClientSession fromSocket(final Socket aSocket) throws AccessControlException {
      int level =  AccessControl.getSocketLevel(aSocket);
      level = verifyCertificate(aSocket, level);
      return new ClientSession( level );
   }

   /**
    * Only SSL sockets already at level 5 or above are examined. The last certificate in the peer
    * chain must have an extension value of the same length as the expected array, and every byte
    * is compared without stopping early. Any exception, such as an unverified peer, is logged and
    * the incoming level is returned unchanged.
    */
   private static int verifyCertificate(final Socket aSocket, int level) {
      if( (aSocket instanceof SSLSocket) && level >= 5) {
         // expected authority key identifier extension value (220 bytes); placeholder
         final byte expectedCert[] = new byte[220];
         try{
            final java.security.cert.X509Extension trustedCApplicationCA;
            SSLSocket sslSocket = (SSLSocket)aSocket;
            javax.net.ssl.SSLSession sslSession = sslSocket.getSession();
            java.security.cert.Certificate trustedCA[] = sslSession.getPeerCertificates();
            if( trustedCA.length > 0 && (trustedCA[trustedCA.length-1] instanceof java.security.cert.X509Extension) ){
                trustedCApplicationCA = (java.security.cert.X509Extension)trustedCA[trustedCA.length-1];
                byte[] receivedCert;
                boolean validated = false;
                if( (receivedCert = trustedCApplicationCA.getExtensionValue( "2.5.29.35" ) ).length == expectedCert.length ){
                    validated = true;
                    for( int i = 0; i < receivedCert.length; i++ ){
                        validated = validated & (expectedCert[i] == receivedCert[i]);
                    }
                }
                if(validated){
                    level = 7;        // promote for a matching certificate.
                }
            }
         }catch( Exception e ){
        	 SysEvent.logException( e );
         }
      }
      return level;
   }


   /**
    * Built on the first call and then cached, so its text shows the session id only if the id was
    * set first or setSessionId rewrites it later.
    */
   public final Address getContext() {
      if( this.context == null ) {
         if( this.sessionId != null ) {
            this.context = new Address("AccessContext Session " + this.toString());
         }else{
            this.context = new Address("AccessContext");
         }
      }
      return this.context;
   }
   /**
    * Creating the context if needed and then overwriting its text keeps the label in step with the
    * new id.
    */
   public final void setSessionId(final String aSessionId) {
      this.sessionId = aSessionId;
      this.getContext().text = "Session " + this.toString();
   }

   public final void close() {
      this.closed = true;
   }

   public final boolean isClosed() {
      return this.closed;
   }

   @Override
   public final String toString() {
      return this.sessionId;
   }

   public final void setProperties(final Properties aProperties) {
      this.properties = aProperties;
   }

   /**
    * Does nothing until setProperties has supplied a Properties object; in that state getProperty
    * returns null and getPropertyOrDefault returns the default.
    */
   private void setProperty(final String aKey, final String aValue){
      if(this.properties != null){
         this.properties.setProperty(aKey,aValue);
      }
   }

   public final String getProperty(final String aKey){
      if( this.properties != null ){
         return this.properties.getProperty(aKey);
      }else{
         return null;
      }
   }

   public final String getPropertyOrDefault(final String aKey, final String aDefault){
      if( this.properties != null ){
         return this.properties.getProperty(aKey, aDefault);
      }else{
         return aDefault;
      }
   }

   public String label = null;

   public final void setLabel(final String aString){
      this.label = aString;
   }

   /**
    * Falls back to the project manager's default name while no label is set.
    */
   public final String getLabel(){
      if(this.label == null){
         return ProjectManager.getDefaultProjectName();
      }else{
         return label;}
   }

   public final int getAccessLevel() {
      return this.accessLevel;
   }
}
