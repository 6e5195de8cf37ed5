package com.jalvotra.financessdk.app;

/**
 * Declares no methods, so implementers take on no contract.
 */
public interface IFragmentInteraction {

}
