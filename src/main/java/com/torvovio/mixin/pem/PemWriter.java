/*
 * Writes a byte payload as a PEM block with fixed CERTIFICATE labels. Name: value header lines
 * follow the BEGIN line, with a blank line after them if there are any. The Base64 body is then
 * wrapped to the length of the buffer.
 */
package com.torvovio.mixin.pem;

import com.torvovio.mixin.base64.Base64Codec;
import com.torvovio.mixin.logging.AppLogger;
import com.torvovio.mixin.text.StringBuilderFactory;

import org.bouncycastle.util.io.pem.PemHeader;

import java.io.BufferedWriter;
import java.io.Writer;
import java.util.Iterator;

public class PemWriter extends BufferedWriter {
   /**
    * Reused scratch space for one output line. Its length sets the wrap width.
    */
   public char[] buffer = new char[64];

   public PemWriter(Writer out) {
      super(out);
      System.getProperty("line.separator");
   }

   /**
    * source must be a PemContent. Any Throwable, including a checked IOException from the writer,
    * leaves through sneakyThrow without being wrapped.
    */
   public void writeObject(PemSource source) {
      try {
         PemContent pemContent = (PemContent)source;
         this.write("-----BEGIN CERTIFICATE-----");
         this.newLine();
         // The blank line is written only when the iterator runs out. A block with no headers
         // therefore goes straight from the BEGIN line to the body.
         if (!pemContent.headers.isEmpty()) {
            Iterator iter = pemContent.headers.iterator();

            do {
               if (!iter.hasNext()) {
                  this.newLine();
                  break;
               }

               PemHeader header = (PemHeader)iter.next();
               this.write(header.getName());
               this.write(": ");
               this.write(header.getValue());
               this.newLine();
            } while(true);
         }

         byte[] content = pemContent.content;
         AppLogger log = Base64Codec.LOG;
         if (log.isTraceEnabled()) {
            log.trace(StringBuilderFactory.create("encode>>>>>>Running: length=").append(content == null ? 0 : content.length).toString());
         }
         byte[] encoded = null;
         if (content != null) {
            try {
               encoded = Base64Codec.encode(content, 0, content.length);
            } catch (Throwable e) {
               Base64Codec.LOG.trace("encode<<<<<<Finished");
               throw e;
            }
         }
         log.trace("encode<<<<<<Finished");

         // Output is written in buffer-length chunks: a 100-character encoding becomes a 64-char
         // line and then a 36-char line, each followed by newLine.
         for(int i = 0; i < encoded.length; i += this.buffer.length) {
            int index = 0;

            while(index != this.buffer.length && i + index < encoded.length) {
               this.buffer[index] = (char)encoded[i + index];
               ++index;
            }

            this.write(this.buffer, 0, index);
            this.newLine();
         }

         this.write("-----END CERTIFICATE-----");
         this.newLine();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked because of erasure, so the original Throwable is thrown as it is.
      // The return type only lets callers write throw.
      throw (T) thrown;
   }
}
