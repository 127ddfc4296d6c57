/*
 * Enumerates named card reader commands, covering protected mode entry and exit, card waiting and
 * status, display text, file loading and firmware update.
 */
package app.cardreader2;

public enum ReaderCommand {
    EnterProtectedMode, ProcessMessage, StopReader, WaitForCard,
    GetCardInfo, CardStatus, DisplayTextInsertCard, DisplayTextPleaseWait, DeviceInfo, PrepareFileLoad,
    LoadFile, Echo, UpdateFirmware, SetComParams,
    InitTransaction,
    LeaveProtectedModeUnencrypted
}
