package io.lorrerel.common;

/**
 * Options of the voided-purchase dialog; the dialog's defaults apply.
 */
public class VoidOptions {
}
