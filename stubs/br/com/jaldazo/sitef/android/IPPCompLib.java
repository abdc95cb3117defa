// Stand-in for the payment client library's interface of a pin-pad library (the ABECS PP_ functions)
// that a plug-in such as PPCompLibIngenicoRua implements.
package br.com.jaldazo.sitef.android;

public interface IPPCompLib {
    int PP_Open();
    int PP_Close(String psIdleMsg);
    int PP_Abort();
    int PP_GetInfo(String psInput, StringBuffer psDataOut);
    int PP_Display(String psMsg);
    int PP_DisplayEx(String psMsg);
    int PP_StartGetKey();
    int PP_GetKey();
    int PP_StartGetPIN(String psInput);
    int PP_GetPIN(StringBuffer psDataOut, StringBuffer psKSNOut);
    int PP_StartCheckEvent(String psInput);
    int PP_CheckEvent(StringBuffer psDataOut);
    int PP_StartRemoveCard(String psMsg);
    int PP_RemoveCard(StringBuffer psStatus);
    int PP_StartGetCard(String psInput);
    int PP_GetCard(StringBuffer psDataOut, StringBuffer psTypeOut);
    int PP_ResumeGetCard();
    int PP_StartGoOnChip(String psAIDS, String psEMVTags, String psOnChipMessages);
    int PP_GoOnChip(StringBuffer psTagValues, StringBuffer psCardTypeAndAIDL3);
    int PP_FinishChip(String psResponse, String psEMVTags, StringBuffer psTagValues);
    int PP_ChangeParameter(String psKeyInfo);
    int PP_EncryptBuffer(String psMsg, StringBuffer psMsgEnc);
    int PP_DefineWKPAN(String psInput, StringBuffer psWKPAN);
    int PP_TableLoadInit(String psInitString);
    int PP_TableLoadRec(String psPacket);
    int PP_TableLoadEnd();
    int PP_GetTimeStamp(String psTimestampInKey, StringBuffer psTimestampOutKey);
    int PP_GetDUKPT(String psDukptSelect, StringBuffer psDataOut);
    int PP_StartGenericCmd(String psCmd);
    int PP_GenericCmd(StringBuffer psStatus, StringBuffer psDataOut);
    int PP_StartChipDirect(String psEMVData);
    int PP_ChipDirect(StringBuffer psEMVData);
}
