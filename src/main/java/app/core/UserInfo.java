/*
 * Holds one account record read from JSON by Gson, with each field bound to a snake_case key
 * through SerializedName. All values stay strings except auth, an Integer, and none are parsed or
 * checked. Equality, hashing and toString cover all eight fields in the same order. username and
 * isTrial have no getters and are reachable only through those three methods.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

public final class UserInfo {
   @SerializedName("active_cons")
   private final String activeConnections;
   @SerializedName("auth")
   private final Integer auth;
   @SerializedName("created_at")
   private final String createdAt;
   @SerializedName("exp_date")
   private final String expDate;
   @SerializedName("is_trial")
   private final String isTrial;
   @SerializedName("max_connections")
   private final String maxConnections;
   @SerializedName("status")
   private final String status;
   @SerializedName("username")
   private final String username;

   /**
    * Each argument is stored as given with no checks, so any field may be null.
    */
   public UserInfo(String username, String status, String expDate, String isTrial, String activeConnections, String maxConnections, String createdAt, Integer auth) {
      this.username = username;
      this.status = status;
      this.expDate = expDate;
      this.isTrial = isTrial;
      this.activeConnections = activeConnections;
      this.maxConnections = maxConnections;
      this.createdAt = createdAt;
      this.auth = auth;
   }

   // Bit 0x80 of the mask means auth falls back to its default of null.
   public UserInfo(String username, String status, String expDate, String isTrial, String activeConnections, String maxConnections, String createdAt, Integer auth, int mask, DefaultConstructorMarker marker) {
      this(username, status, expDate, isTrial, activeConnections, maxConnections, createdAt, (mask & 128) != 0 ? null : auth);
   }

   public final String getActiveConnections() {
      return this.activeConnections;
   }

   public final Integer getAuth() {
      return this.auth;
   }

   public final String getCreatedAt() {
      return this.createdAt;
   }

   public final String getExpDate() {
      return this.expDate;
   }

   public final String getMaxConnections() {
      return this.maxConnections;
   }

   public final String getStatus() {
      return this.status;
   }

   @Override
   public final boolean equals(Object other) {
      // The same reference skips every comparison and falls through to the final true.
      if(this != other) {
         if(!(other instanceof UserInfo)) {
            return false;
         }

         // Fields are compared one by one in constructor order, and the first difference returns
         // false without checking the rest.
         UserInfo that = (UserInfo)other;
         if(!ObjectUtils.equal(this.username, that.username)) {
            return false;
         }

         if(!ObjectUtils.equal(this.status, that.status)) {
            return false;
         }

         if(!ObjectUtils.equal(this.expDate, that.expDate)) {
            return false;
         }

         if(!ObjectUtils.equal(this.isTrial, that.isTrial)) {
            return false;
         }

         if(!ObjectUtils.equal(this.activeConnections, that.activeConnections)) {
            return false;
         }

         if(!ObjectUtils.equal(this.maxConnections, that.maxConnections)) {
            return false;
         }

         if(!ObjectUtils.equal(this.createdAt, that.createdAt)) {
            return false;
         }

         if(!ObjectUtils.equal(this.auth, that.auth)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // Every field may be null, as in equals; a null one hashes as 0.
      int result = HashCodes.addHash(java.util.Objects.hashCode(this.username) * 31, 31, this.status);
      // expDate, createdAt and auth are hashed inline with explicit null checks rather than
      // through HashCodes.addHash.
      String expDate = this.expDate;
      int expDateHash;
      if(expDate == null) {
         expDateHash = 0;
      } else {
         expDateHash = expDate.hashCode();
      }

      // As the inline steps show, the running value is multiplied by 31 before each following
      // field's hash is added, so field order matters to the result.
      result = HashCodes.addHash(HashCodes.addHash(HashCodes.addHash((result + expDateHash) * 31, 31, this.isTrial), 31, this.activeConnections), 31, this.maxConnections);
      String createdAt = this.createdAt;
      int createdAtHash;
      if(createdAt == null) {
         createdAtHash = 0;
      } else {
         createdAtHash = createdAt.hashCode();
      }

      // auth is the last field, so its hash is added after the final multiplication and is not
      // scaled. With auth equal to 5 the result grows by exactly 5, since Integer.hashCode returns
      // the value itself.
      result = (result + createdAtHash) * 31;
      Integer auth = this.auth;
      int authHash = 0;
      if(auth != null) {
         authHash = auth.hashCode();
      }

      return result + authHash;
   }

   @Override
   public final String toString() {
      String username = this.username;
      String status = this.status;
      String expDate = this.expDate;
      String isTrial = this.isTrial;
      String activeConnections = this.activeConnections;
      String maxConnections = this.maxConnections;
      String createdAt = this.createdAt;
      Integer auth = this.auth;
      // The builder starts with the username and status parts up to the expDate label. Each later
      // call appends one value and then the next label.
      StringBuilder builder = CommonUtils.concatFive("UserInfo(username=", username, ", status=", status, ", expDate=");
      CommonUtils.appendAll(builder, expDate, ", isTrial=", isTrial, ", activeConnections=");
      CommonUtils.appendAll(builder, activeConnections, ", maxConnections=", maxConnections, ", createdAt=");
      builder.append(createdAt);
      builder.append(", auth=");
      // A null auth appends the text null, so the output then ends with ", auth=null)".
      builder.append(auth);
      builder.append(")");
      return builder.toString();
   }
}
