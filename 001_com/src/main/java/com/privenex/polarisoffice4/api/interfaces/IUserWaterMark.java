package com.privenex.polarisoffice4.api.interfaces;

/**
 * Set by a host that wants its watermark over the document views: while one is registered the
 * viewer shows its watermark view (InterfaceManager.useUserWaterMark()).
 */
public interface IUserWaterMark
{
}
