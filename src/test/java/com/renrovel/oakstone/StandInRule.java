package com.renrovel.oakstone;

import org.junit.rules.ExternalResource;

/** Each test starts with a fresh stand-in and app state, and closes its screens at the end. */
public class StandInRule extends ExternalResource {

    @Override
    protected void before() {
        StandIn.connect();
    }

    @Override
    protected void after() {
        StandIn.close();
    }
}
