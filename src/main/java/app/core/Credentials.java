/*
 * Immutable login details for a server, with value equality, a hash and a readable string that
 * each cover the username, password, server URL and user agent.
 */
package app.core;

public final class Credentials {
   public final String password;
   public final String serverUrl;
   public final String userAgent;
   public final String username;

   public Credentials(String username, String password, String serverUrl, String userAgent) {
      this.username = username;
      this.password = password;
      this.serverUrl = serverUrl;
      this.userAgent = userAgent;
   }

   @Override
   public final boolean equals(Object other) {
      // The same instance is equal at once; otherwise the four fields are compared in order, and
      // the first mismatch returns false.
      if(this != other) {
         if(!(other instanceof Credentials)) {
            return false;
         }

         Credentials that = (Credentials)other;
         if(!ObjectUtils.equal(this.username, that.username)) {
            return false;
         }

         if(!ObjectUtils.equal(this.password, that.password)) {
            return false;
         }

         if(!ObjectUtils.equal(this.serverUrl, that.serverUrl)) {
            return false;
         }

         if(!ObjectUtils.equal(this.userAgent, that.userAgent)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // username is dereferenced directly, so hashCode needs a non-null username, while equals
      // accepts null in any field.
      int result = this.username.hashCode();
      // Each later field is folded in by multiplying the running value by 31 before adding its
      // hash, so the field order changes the result.
      result = HashCodes.addHash(HashCodes.addHash(result * 31, 31, this.password), 31, this.serverUrl);
      String userAgent = this.userAgent;
      int userAgentHash;
      if(userAgent == null) {
         userAgentHash = 0;
      } else {
         userAgentHash = userAgent.hashCode();
      }

      // A null userAgent adds 0, so credentials differing only by a null versus an empty agent can
      // share a hash while equals still tells them apart.
      return result + userAgentHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Credentials(username=");
      builder.append(this.username);
      builder.append(", password=");
      builder.append(this.password);
      builder.append(", serverUrl=");
      builder.append(this.serverUrl);
      builder.append(", userAgent=");
      return StringUtils.appendAndBuild(builder, this.userAgent, ")");
   }
}
