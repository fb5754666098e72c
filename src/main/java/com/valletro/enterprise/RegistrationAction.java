package com.valletro.enterprise;

/**
 * This enum defines the possible actions for registration 
 * 
 */
enum RegistrationAction
{
    /**
     * No action.
     */
    NONE,

    /**
     * Register.
     */
    REGISTER,

    /**
     * Resend.
     */
    RESEND;
}
