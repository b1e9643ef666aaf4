package prj.chameleon.channelapi;

public interface IAccountActionListener {
	void onAccountLogout();
}
