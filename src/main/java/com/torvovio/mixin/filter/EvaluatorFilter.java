/*
 * A filter with no evaluator: onStart only reports an error, and decide returns NEUTRAL while the
 * started flag is unset.
 */
package com.torvovio.mixin.filter;

import cfca.ch.qos.logback.core.spi.FilterReply;

public class EvaluatorFilter<E extends Object> extends BaseFilter<Object> {

   public EvaluatorFilter() {
   }

   @Override
   public void onStart() {
      this.reportError("No evaluator set for filter " + null);
   }

   @Override
   public FilterReply decide(Object event) {
      if (this.started) {
         // there is no evaluator to call
         throw null;
      }
      return FilterReply.NEUTRAL;
   }
}
