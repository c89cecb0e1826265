// Stand-in for CFCA's SADK (not served by any registry): the answer of a log filter. Only the
// answer that the code uses is here.
package cfca.ch.qos.logback.core.spi;

public enum FilterReply {
    /** The filter takes no side. */
    NEUTRAL
}
