-- Schema of the database that the app ships as R.raw.plug; the build turns this file into res/raw/plug.db.
CREATE TABLE Authorize (AuthID TEXT, User_Name TEXT, PlugName TEXT, Outlet_ID TEXT, Admin_Flag TEXT, Friend TEXT, FName TEXT, Device TEXT, IS_Authed TEXT, Rec_Time TEXT, GrpIdx TEXT, SubGrpIdx TEXT, Root TEXT, input1 TEXT, input2 TEXT);
CREATE TABLE Push_Notify (OutletID TEXT, PlugName TEXT, MsgType TEXT, MsgContent TEXT, MsgTo TEXT, RecTime TEXT, PushID INTEGER);
CREATE TABLE Plug_Status (OutletID TEXT, SwitchStatus TEXT, Watt TEXT, StandbyWatt TEXT, Normal TEXT, Medium TEXT, Heavy TEXT, Time TEXT);
CREATE TABLE Member (UserID TEXT, UserToken TEXT, DeviceToken TEXT, Phone TEXT, Name TEXT, SmsCode_Server TEXT, SmsCode_User TEXT);
CREATE TABLE Plug (PlugID TEXT, AccessID TEXT, PlugName TEXT, DeviceName TEXT, OutletID TEXT, ConnectWifi TEXT, Password TEXT, IsAuthorized TEXT, RecTime TEXT);
CREATE TABLE Calendar (OutletID TEXT, Editor TEXT, Event TEXT, PlugStatus TEXT, Start_Time TEXT, End_Time TEXT, Time_Stamp TEXT, EventID TEXT);
CREATE TABLE SettingsTable (ID INTEGER, DB_VER TEXT, APP_VER TEXT);
INSERT INTO SettingsTable VALUES (1, '5.0', '1.0');
