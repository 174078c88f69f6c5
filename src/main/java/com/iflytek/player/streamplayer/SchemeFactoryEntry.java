/*
 * Pairs a set of URI schemes with the source factory that handles them; StreamSourceRegistry asks
 * each entry in turn whether a scheme matches.
 */
package com.iflytek.player.streamplayer;

class SchemeFactoryEntry {
   public String[] schemes;
   public StreamSourceFactory factory;

   public SchemeFactoryEntry(String[] schemes, StreamSourceFactory factory) {
      this.schemes = schemes;
      this.factory = factory;
   }

   public StreamSourceFactory getFactory() {
      return this.factory;
   }

   /**
    * Matching ignores case, so "HTTP" matches "http"; a null scheme or a null scheme list never
    * matches.
    */
   public boolean matchesScheme(String scheme) {
      if (scheme == null) {
         return false;
      } else if (this.schemes == null) {
         return false;
      } else {
         for(int index = 0; index < this.schemes.length; ++index) {
            if (this.schemes[index].equalsIgnoreCase(scheme)) {
               return true;
            }
         }

         return false;
      }
   }
}
