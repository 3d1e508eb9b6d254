package com.telredex.ad.processshell;

public  class ShellOnMainThreadException extends RuntimeException {
    
    public ShellOnMainThreadException(String message) {
        super(message);
    }
}
