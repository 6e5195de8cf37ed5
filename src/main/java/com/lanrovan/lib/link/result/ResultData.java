package com.lanrovan.lib.link.result;

/**
 * What a {@link com.lanrovan.lib.link.Processor} hands back for a link: EventResult carries it to
 * the caller, which tells the kinds apart by their class.
 */
public interface ResultData {
}
