package com.taltavan.spider.facade;

/**
 * Marks an interface whose implementation the facade server serves to remote callers.
 */
public interface IFacade {
}
