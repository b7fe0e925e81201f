package com.syrerio.agentmgr.resources;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EndpointDescriptionTest {

    @Test
    void architecturesOfTodaysJavaHaveTheirCodes() {
        assertEquals(EndpointDescription.ARCH_X86, EndpointDescription.toOsArch("amd64"));
        assertEquals(EndpointDescription.ARCH_ARM, EndpointDescription.toOsArch("aarch64"));
        assertEquals(EndpointDescription.ARCH_POWER, EndpointDescription.toOsArch("ppc64le"));
        assertEquals(EndpointDescription.ARCH_UNKNOWN, EndpointDescription.toOsArch("riscv64"));
        assertNotEquals(EndpointDescription.ARCH_UNKNOWN, EndpointDescription.toOsArch(System.getProperty("os.arch")));
    }
}
