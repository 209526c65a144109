-- The XMPP server on this machine for the AxMobility connection-request test (.ci/run starts it).
modules_enabled = { "roster"; "saslauth"; "disco"; "posix" }
c2s_ports = { 15222 }
interfaces = { "127.0.0.1" }
s2s_ports = { }
c2s_require_encryption = false
authentication = "internal_hashed"
data_path = "/var/lib/prosody"
certificates = "/var/lib/prosody"
pidfile = "/var/lib/prosody/axmobility-test.pid"
log = { info = "/var/lib/prosody/axmobility-test.log" }
VirtualHost "localhost"
