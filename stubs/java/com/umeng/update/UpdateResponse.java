// Stand-in for the update service: an update check's answer. The stand-in never has a newer version.
package com.umeng.update;

public class UpdateResponse {
}
