/*
 * Immutable value that holds four strings, which Gson maps from the JSON keys url, port,
 * server_protocol and time_now; equals, hashCode and toString all cover every field.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public final class ServerInfo {
   @SerializedName("url")
   private final String url;
   @SerializedName("port")
   private final String port;
   @SerializedName("server_protocol")
   private final String serverProtocol;
   @SerializedName("time_now")
   private final String timeNow;

   public ServerInfo(String url, String port, String serverProtocol, String timeNow) {
      this.url = url;
      this.port = port;
      this.serverProtocol = serverProtocol;
      this.timeNow = timeNow;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      }

      if(!(other instanceof ServerInfo)) {
         return false;
      }

      ServerInfo info = (ServerInfo)other;
      // Fields are compared in declaration order through ObjectUtils.equal, and the first mismatch
      // returns false.
      if(!ObjectUtils.equal(this.url, info.url)) {
         return false;
      }

      if(!ObjectUtils.equal(this.port, info.port)) {
         return false;
      }

      if(!ObjectUtils.equal(this.serverProtocol, info.serverProtocol)) {
         return false;
      }

      if(!ObjectUtils.equal(this.timeNow, info.timeNow)) {
         return false;
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // Each field's hash is folded in with a multiplier of 31, and a null field counts as 0, so
      // an instance whose four fields are all null hashes to 0.
      return ((java.util.Objects.hashCode(this.url) * 31 + java.util.Objects.hashCode(this.port)) * 31 + java.util.Objects.hashCode(this.serverProtocol)) * 31 + java.util.Objects.hashCode(this.timeNow);
   }

   @Override
   public final String toString() {
      String url = this.url;
      String port = this.port;
      String serverProtocol = this.serverProtocol;
      String timeNow = this.timeNow;
      // Null fields print as the text null, for example ServerInfo(url=null, port=80,
      // serverProtocol=null, timeNow=null).
      return new StringBuilder("ServerInfo(url=").append(url).append(", port=").append(port).append(", serverProtocol=").append(serverProtocol)
            .append(", timeNow=").append(timeNow).append(")").toString();
   }
}
