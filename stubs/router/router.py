#!/usr/bin/env python3
"""Stand-in for the home router, a device these machines lack.

It answers what the app's links/RouterRequestBuilder builds, in the formats response/ResponseParser
(JSON, type RDK) and parser/ConfigXmlParser (XML, types INTEL, SBR, SBG) read, keeps its state while
it runs (seeded from seed.json) and computes every answer from that state.

  python3 stubs/router/router.py --type RDK [--port 50011] [--data stubs/router/seed.json] [--capability KEY=VALUE]

HTTPS with server.crt/server.key (SAN 127.0.0.1, localhost, gateway.example), issued by ca.crt,
which src/main/assets/*.bks hold as a trusted entry (store password KEYSTORE_PASSWORD). SBG is
plain HTTP on port 50010, as the app's code builds it. Replies carry the status as JSON
RESPONSE.STATUS or as XML <response><STATUS>..</STATUS>..</response>. To remake the certificates:
  openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.crt -days 7300 -subj "/CN=Home Router Test CA"
    -addext basicConstraints=critical,CA:TRUE -addext keyUsage=critical,keyCertSign,cRLSign
  openssl req -newkey rsa:2048 -nodes -keyout server.key -out s.csr -subj /CN=localhost
  openssl x509 -req -in s.csr -CA ca.crt -CAkey ca.key -CAcreateserial -days 3650 -out server.crt -extfile <(echo
    subjectAltName=IP:127.0.0.1,DNS:localhost,DNS:gateway.example)
  then keytool -importcert -storetype BKS (BouncyCastle provider) into each of the six .bks assets.
"""
import argparse, base64, datetime, json, os, random, re, secrets, shutil, signal, socket, ssl, struct, subprocess, sys, tempfile, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit
from xml.etree import ElementTree as ET
from xml.sax.saxutils import escape, quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.RLock()

# XML parameter names (PARM_<SECTION>_<name>) that differ from the JSON keys kept in the state.
XML_ALIAS = {
    "DEVICE_INFO": {"IPADDRESS": "IP_ADDR", "SERIAL": "SERIAL_KEY", "HOSTNAME": "HOST_NAME", "MODEL": "MODEL_NAME",
                    "REMOTE_CONFIG": "REMOTE_ENABLE", "PARENT_ENABLE": "PARENTAL_ENABLE", "WAN_PORT": "REMOTE_PORT",
                    "SDK_VERSION": "LCA_VERSION"},
    "PARENT_BLOCK_DEVICES": {"HOST_NAME": "HOSTNAME"},
    "PARENT_KEYWORD_FILTER": {"KEY": "DATA", "DATETIME": "DATE_TIME"},
    "PARENT_URL_FILTER": {"URL": "DATA", "DATETIME": "DATE_TIME"},
    "FIRMWARE": {"SWVERSION": "SW_VERSION", "LATESTSWVERSION": "LAT_SW_VERSION", "UPGRADESW": "UPGRADE_SW"},
    "TIME_ZONE": {"SELECTED": "TIME_ZONE_SELECTED"},
    "CAPTCHA_INFO": {"DATA": "CAPTCHA"},
    "REMOTE_CONFIG": {"ENABLE": "REMOTE_ENABLE"},
}
SECTIONS = ["GET_CAPABILITIES", "DEVICE_INFO", "CURRENT_TIME_ZONE", "TIME_ZONE", "NETWORKMAP", "TRUSTED_DEVICE",
            "PARENT_BLOCK_DEVICES", "PARENT_KEYWORD_FILTER", "PARENT_URL_FILTER", "PARENT_CNTRL", "WIFI_24G", "WIFI_5G",
            "WIFI_GUEST_24G", "WIFI_GUEST_5G", "FIRMWARE", "DEV_REGINFO", "WPS", "EXTENDER_PLACEMENT", "FRIENDLY_NAMES",
            "OOKLA_SPEED_TEST", "HNC_CLIENT_STEERING", "REMOTE_CONFIG"]
LISTS = ("TRUSTED_DEVICE", "PARENT_BLOCK_DEVICES", "PARENT_KEYWORD_FILTER", "PARENT_URL_FILTER", "PARENT_CNTRL")
SSID_KEYS = ("SSIDNAME", "PASSPHRASE", "SECURITYMODE", "ENABLE", "GUEST_NW_EN")
RADIO_KEYS = ("MODE", "BANDWIDTH", "SIDEBAND", "CHANNEL", "POWER")
SCHEDULE = re.compile(r"^\s*(\d{1,3})\s*,\s*(\d{1,2}):(\d{1,2})\s*,\s*(\d{1,2}):(\d{1,2})\s*$")
FONT = ["111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"]


def log(msg, _lock=threading.Lock()):
    with _lock:
        print(time.strftime("%H:%M:%S"), msg, flush=True)


def norm_mac(m):
    h = re.sub(r"[^0-9a-fA-F]", "", m or "").lower()
    return ":".join(h[i:i + 2] for i in range(0, 12, 2)) if len(h) == 12 else (m or "").strip().lower()


def params(query):
    return dict(p.partition("=")[::2] for p in query.split("&") if p)


def png(text, scale=6):
    """Grayscale PNG of the digits in text, drawn as 3x5 blocks."""
    w, h = (len(text) * 4 + 1) * scale, 7 * scale
    rows = []
    for y in range(h):
        cy, row = y // scale - 1, bytearray([0])
        for x in range(w):
            ci, col = divmod(x // scale - 1, 4)
            on = 0 <= cy < 5 and 0 <= ci < len(text) and col < 3 and FONT[int(text[ci])][cy * 3 + col] == "1"
            row.append(0 if on else 255)
        rows.append(bytes(row))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows))) + chunk(b"IEND", b""))


def to_xml(sections):
    out = []
    for name, val in sections:
        rev = {v: k for k, v in XML_ALIAS.get(name, {}).items()}

        def parms(d):
            s = ""
            for k, v in d.items():
                if k == "IDX":
                    continue
                tag = "PARAM_DEVICE_INFO_CUSTOMER_ID" if (name, k) == ("DEVICE_INFO", "CUST_ID") else f"PARM_{name}_{rev.get(k, k)}"
                v = ",".join(map(str, v)) if isinstance(v, list) else json.dumps(v) if isinstance(v, dict) else v
                s += f"<{tag}>{escape(str(v))}</{tag}>"
            return s
        if isinstance(val, list):
            body = "".join(f"<FILTER ID={quoteattr(str(e.get('IDX', i + 1)))}>{parms(e)}</FILTER>" for i, e in enumerate(val))
        else:
            body = parms(val)
        out.append(f"<{name}>{body}</{name}>")
    return "".join(out)


def parse_body(body):
    """Returns (OPERTYPE, section, IDX, fields) of a JSON or XML set request, fields keyed as in JSON."""
    body = body.strip().lstrip("\ufeff")
    if body.startswith("{"):
        req = json.loads(body)["REQUEST"]
        for sec, f in req.items():
            if sec != "OPERTYPE":
                f = dict(f) if isinstance(f, dict) else {"VALUE": f}
                return str(req.get("OPERTYPE", "MODIFY")).upper(), sec, str(f.pop("IDX", "") or ""), f
    elif body.startswith("<"):
        root = ET.fromstring(body)
        cfg = root.find(".//config") if root.tag != "config" else root
        cfg = root if cfg is None else cfg
        el = next(e for e in cfg if e.tag != "OPERTYPE")
        flt = el.find("FILTER")
        alias = XML_ALIAS.get(el.tag, {})
        f = {}
        for p in (flt if flt is not None else el):
            k = re.sub(rf"^PARA?M_{el.tag}_", "", p.tag)
            f[alias.get(k, k)] = p.text or ""
        return (cfg.findtext("OPERTYPE") or "MODIFY").strip().upper(), el.tag, (flt.get("ID", "") if flt is not None else ""), f
    raise ValueError("empty body")


class Router:
    def __init__(self, kind, seed, host, hostname, cust_id, captcha):
        self.kind, self.host, self.cust_id = kind, host, cust_id
        S = {k: v for k, v in seed.items() if k != "types"}
        for k, v in seed.get("types", {}).get(kind, {}).items():
            S[k] = {**S[k], **v} if isinstance(v, dict) and isinstance(S.get(k), dict) else v
        S["DEVICE_INFO"].update(IP_ADDR=host, HOST_NAME=hostname, GW_IP=host)
        if cust_id:
            S["DEVICE_INFO"]["CUST_ID"] = cust_id
        S["captcha"] = S.get("captcha") or captcha
        for k in LISTS:
            S.setdefault(k, [])
        for d in S["devices"]:  # trusted / paused flags of the seed become list entries
            d["MAC"], d["PARENT"] = norm_mac(d["MAC"]), norm_mac(d.get("PARENT", ""))
            if d.pop("TRUSTED", False):
                S["TRUSTED_DEVICE"].append({"IDX": self.new_idx(S["TRUSTED_DEVICE"], ""), "MAC": d["MAC"]})
            if d.pop("PAUSED", False):
                S["PARENT_BLOCK_DEVICES"].append({"IDX": self.new_idx(S["PARENT_BLOCK_DEVICES"], ""), "HOSTNAME": d["NAME"],
                    "DATA": d["MAC"], "DATE_TIME": "AlwaysBlock" if kind == "RDK" else "127,00:00,23:59"})
        self.S, self.default_password = S, S["admin"]["PASSWORD"]
        self.sessions, self.failures = {}, 0   # cookie or "ip:<addr>" -> {"until", "auth", "code", "solved"}
        self.speed = {"UPSTREAM_DATA": "0", "UPSTREAMPERCENT": "0", "DOWNSTREAM_DATA": "0", "DOWNSTREAMPERCENT": "0"}
        self.speed_error, self.speed_stop, self.iperf_stop, self.iperf_proc, self.wps_started = False, threading.Event(), None, None, 0

    @property
    def xml(self):
        return self.kind != "RDK"

    # ---------------------------------------------------------------- replies
    def reply(self, status, sections=(), code=200, cookie=None):
        if self.xml:
            body = f'<?xml version="1.0" encoding="UTF-8"?>\n<response><STATUS>{escape(status)}</STATUS>{to_xml(sections)}</response>'
        else:
            body = json.dumps({"RESPONSE": {"STATUS": status, **dict(sections)}})
        headers = {"Set-Cookie": f"{cookie}; Path=/; Secure; HttpOnly"} if cookie else {}
        return code, "text/xml" if self.xml else "application/json", body.encode(), headers

    def handle(self, method, path, query, body, hdrs, ip):
        p = params(query)
        cookie = next((c.strip() for c in (hdrs.get("Cookie") or "").split(";") if c.strip().startswith("SESSION=")), "")
        now = time.time()
        self.sessions = {k: s for k, s in self.sessions.items() if s["until"] > now}
        sess = self.sessions.get(cookie) or self.sessions.get("ip:" + ip)
        if path == "/loginAction":
            if (self.kind, method) not in (("RDK", "POST"), ("INTEL", "GET")):
                return 405, "text/plain", b"method not allowed\n", {}
            arg = params(body if method == "POST" else query).get("arg", "")
            try:
                user, _, pw = base64.b64decode(unquote(arg) + "==").decode().partition(":")
            except Exception:
                user = pw = None
            return self.login(user and unquote(user), pw and unquote(pw), cookie, ip)
        if p.get("LoginAction") == "Login" or path == "/goform/login":
            if self.kind not in ("SBR", "SBG") or (path == "/goform/login" and self.kind != "SBG"):
                return 404, "text/plain", b"not found\n", {}
            m = re.match(r"loginUsername=(.*?)&loginPassword=(.*)$", body, re.S)
            raw = (m.group(1), m.group(2)) if m else (None, None)
            dec = tuple(unquote(x.replace("+", " ")) if x is not None else None for x in raw)
            return self.login(*(dec if dec[0] == self.S["admin"]["USERNAME"] and dec[1] == self.S["admin"]["PASSWORD"] else raw), cookie, ip)
        if path == "/logoutAction" or p.get("LoginAction") == "Logout":
            for k in (cookie, "ip:" + ip):
                self.sessions.pop(k, None)
            return self.reply("Ok")
        if path == "/getData" or "get_data" in p:
            key = unquote(p.get("key", "") if path == "/getData" else p["get_data"])
            if key == "CAPTCHA_INFO_ALL":
                return self.captcha_image(cookie)
            if key != "GET_CAPABILITIES_ALL" and not (sess and sess["auth"]):
                return self.reply("SessionInvalid")
            sess and sess.update(until=now + self.S["session_timeout"])
            self.sess = sess  # a session that solved the captcha is told no captcha is needed
            return self.get(key)
        if path == "/setData" or "set_data" in p:
            cmd = query.split("&")[0] if path == "/setData" else p["set_data"]
            try:
                op, sec, idx, f = parse_body(body)
            except Exception as e:
                log(f"  unreadable body for {cmd!r}: {e}")
                return self.reply("error")
            if sec != "CAPTCHA_INFO" and not (sess and sess["auth"]):
                return self.reply("SessionInvalid")
            sess and sess.update(until=now + self.S["session_timeout"])
            status = self.apply(op, sec, idx, f, sess)
            log(f"  set {cmd or '-'}: {op} {sec}{'#' + idx if idx else ''} {json.dumps(f)[:160]} -> {status}")
            return self.reply(status)
        return 404, "text/plain", b"not found\n", {}

    # ---------------------------------------------------------------- login, captcha
    def captcha_needed(self):  # only the cookie types can carry a solved captcha into the login
        if self.kind in ("SBR", "SBG"):
            return False
        n = self.S.get("captcha_after_failures") or 0
        return bool(self.S["captcha"] or (n and self.failures >= n))

    def login(self, user, pw, cookie, ip):
        S, ip_key = self.S, "ip:" + ip
        pre = self.sessions.get(cookie)
        if self.captcha_needed() and not (pre and pre.get("solved")):
            return self.reply("CaptchaRequired")
        if pre:
            pre["solved"] = False  # one login attempt per solved captcha
        if user != S["admin"]["USERNAME"] or pw != S["admin"]["PASSWORD"]:
            self.failures += 1
            return self.reply("IncorrectCredentail", code=401 if self.kind in ("SBR", "SBG") else 200)
        others = [k for k, s in self.sessions.items() if s["auth"] and k not in (cookie, ip_key)]
        if S.get("single_session") and others:
            return self.reply("AlreadyLogin", code=400 if self.kind in ("SBR", "SBG") else 200)
        self.failures = 0
        until = time.time() + S["session_timeout"]
        if self.kind in ("SBR", "SBG"):  # the app keeps no cookie for these: the session follows the client address
            self.sessions[ip_key] = {"until": until, "auth": True}
            return self.reply("Login-OK")
        new = "SESSION=" + secrets.token_hex(16)
        self.sessions.pop(cookie, None)
        self.sessions[new] = {"until": until, "auth": True}
        return self.reply("Ok" if self.kind == "RDK" else "Login-OK", cookie=new)

    def captcha_image(self, cookie):
        s = self.sessions.get(cookie)
        if not s:
            cookie = "SESSION=" + secrets.token_hex(16)
            s = self.sessions[cookie] = {"until": time.time() + 300, "auth": False}
        s.update(code="".join(random.choice("0123456789") for _ in range(5)), solved=False)
        log(f"  captcha code for this session: {s['code']}")
        return 200, "image/png", png(s["code"]), {"Set-Cookie": f"{cookie}; Path=/; Secure; HttpOnly"}

    # ---------------------------------------------------------------- gets
    def get(self, key):
        out = {}
        for k in filter(None, (x.strip() for x in key.split(","))):
            base = k[:-4] if k.endswith("_ALL") else k
            field = None
            if base.startswith("PARM_") or base.startswith("PARAM_"):
                rest = base.split("_", 1)[1]
                sec = max((s for s in SECTIONS if rest.startswith(s + "_")), key=len, default=None)
                if sec:
                    field = rest[len(sec) + 1:]
                    field = XML_ALIAS.get(sec, {}).get(field, field)
                base = sec
            got = self.section(base)
            if got is None:
                log(f"  unknown key {k}")
                return self.reply("error")
            name, val = got
            if field and isinstance(val, (dict, list)):
                val = [{"IDX": e.get("IDX"), field: e.get(field, "")} for e in val] if isinstance(val, list) else {field: val.get(field, "")}
            out[name] = {**out[name], **val} if isinstance(val, dict) and isinstance(out.get(name), dict) else val
        if self.speed_error and "OOKLA_SPEED_TEST" in out:
            return self.reply("ERROR")
        return self.reply("Ok", list(out.items()))

    def section(self, name):
        S = self.S
        if name == "GET_CAPABILITIES":
            return name, dict(S[name], CAPTCHA="true" if self.captcha_needed() and not (getattr(self, "sess", None) or {}).get("solved") else "false")
        if name in ("WIFI_24G", "WIFI_5G"):
            return name, [dict(e, **S["radios"][name[5:]]) for e in S[name]]
        if name in ("CURRENT_TIME_ZONE", "TIME_ZONE"):
            if not self.xml:
                return "TIME_ZONE", {"CURRENT_TIME_ZONE": S["time_zone"]} if name == "CURRENT_TIME_ZONE" else ",".join(S["time_zones"])
            return "TIME_ZONE", {"TIME_ZONE_SELECTED": S["time_zone"], "DST": S["dst"]}
        if name == "NETWORKMAP":
            return ("NETWORKMAP", self.netmap_list()) if self.xml else ("HNC", self.netmap_tree())
        if name == "FRIENDLY_NAMES":
            return name, [{"IDX": str(i + 1), "MAC_ADDRESS": d["MAC"], "FRIENDLY_NAME": d["NAME"]}
                          for i, d in enumerate(x for x in self.online() if x.get("ROLE") == "extender")]
        if name == "WPS":
            self.wps_poll()
            return name, S[name]
        if name == "OOKLA_SPEED_TEST":
            return name, dict(self.speed)
        if name == "HNC_CLIENT_STEERING":
            return name, dict(S[name], BAND_STEERING="false" if S["DEVICE_INFO"]["BAND_STEERING"] == "0" else "true")
        if name == "TRUSTED_DEVICE" and self.kind == "INTEL":  # fixed slots; a free one has an empty MAC
            used = {e["IDX"] for e in S[name]}
            free = [{"IDX": str(i), "MAC": ""} for i in range(1, S.get("max_trusted", 2) + 1) if str(i) not in used]
            return name, sorted(S[name] + free, key=lambda e: int(e["IDX"]))
        if name in SECTIONS and name in S:
            return name, S[name]
        return None

    # ---------------------------------------------------------------- network map
    def online(self):
        return [d for d in self.S["devices"] if d.get("ONLINE", True)]

    def status(self, mac):
        rules = [r["DATE_TIME"] for r in self.S["PARENT_BLOCK_DEVICES"] if r["DATA"] == mac]
        now = datetime.datetime.now()
        for r in rules:
            m = SCHEDULE.match(r)
            if r == "AlwaysBlock" or (m and int(m[1]) & (1 << (now.isoweekday() % 7))
                                      and (int(m[2]), int(m[3])) <= (now.hour, now.minute) <= (int(m[4]), int(m[5]))):
                return "Paused"
        return "Online"

    def bssid(self, band):
        mac = int(self.S["DEVICE_INFO"]["EROUTER_MAC"].replace(":", ""), 16) + (2 if band == "24G" else 3)
        return norm_mac(f"{mac:012x}")

    def netmap_tree(self):
        S, di, on = self.S, self.S["DEVICE_INFO"], self.online()

        def node(d, parent):
            ext = d.get("ROLE") == "extender"
            band = d["BAND"] if d["BAND"] in ("2.4GHz", "5GHz") else ""
            kids = [x for x in on if x.get("PARENT") == d["MAC"]]
            data = {"type": "client", "ifType": "WiFi" if band else "Ethernet", "enabled": True, "status": self.status(d["MAC"]),
                    "operFreqBand": band, "deviceType": "hne" if ext else d.get("TYPE", "other"),
                    "manufacturer": d.get("MANUFACTURER", ""), "modelName": d.get("MODEL", ""), "modelNumber": d.get("MODEL", ""),
                    "numClients": len(kids), "MACAddr": d["MAC"], "IPAddr": d["IP"], "osType": d.get("OS", ""),
                    "rssiavg": d.get("RSSI", 0), "parentName": parent, "serialNum": d.get("SERIAL", "")}
            return {"text": d["NAME"], "data": data, "children": backhauls(d["MAC"], d["NAME"]) if ext else []}

        def backhauls(owner, owner_name):
            kids, res = [x for x in on if x.get("PARENT", "") == owner], []
            for band, sec, dflt in (("2.4GHz", "24G", 6), ("5GHz", "5G", 36)):
                r, here = S["radios"][sec], [x for x in kids if x["BAND"] == band]
                ssids = [{"text": s["SSIDNAME"], "data": {"ifType": "SSID", "SSID": s["SSIDNAME"], "BSSID": self.bssid(sec),
                          "operFreqBand": band, "enabled": True}, "children": [node(x, owner_name) for x in here] if i == 0 else []}
                         for i, s in enumerate(e for e in S["WIFI_" + sec] if e["ENABLE"] == "1")]
                res.append({"text": band, "children": ssids, "data": {
                    "type": "radio", "ifType": "Radio", "operFreqBand": band, "channel": int(r["CHANNEL"] or 0) or dflt,
                    "chanUtilAvg": 10 + 7 * len(here), "enabled": True, "numClients": len(here) if ssids else 0}})
            wired = [node(x, owner_name) for x in kids if x["BAND"] not in ("2.4GHz", "5GHz")]
            res.append({"text": "Ethernet", "data": {"type": "ethernet", "ifType": "Ethernet", "enabled": True,
                                                      "numClients": len(wired)}, "children": wired})
            return res
        return {"text": di["MODEL_NAME"], "data": {"type": "gateway", "deviceType": "gateway", "enabled": True, "status": "Online",
                "MACAddr": di["EROUTER_MAC"], "IPAddr": di["IP_ADDR"], "modelName": di["MODEL_NAME"], "modelNumber": di["MODEL_NAME"],
                "manufacturer": "", "serialNum": di["SERIAL_KEY"], "numClients": len(on)}, "children": backhauls("", di["MODEL_NAME"])}

    def netmap_list(self):
        ssid = {b: next((e["SSIDNAME"] for e in self.S["WIFI_" + s] if e["ENABLE"] == "1"), "") for b, s in (("2.4GHz", "24G"), ("5GHz", "5G"))}
        return [{"IDX": str(i + 1), "MAC": d["MAC"], "IP": d["IP"], "DEVICETYPE": d.get("TYPE", "unknown"), "OSTYPE": d.get("OS", ""),
                 "HOSTNAME": d["NAME"], "CONNTYPE": "wired" if d["BAND"] == "wired" else d["BAND"] if d["BAND"] == "G.hn" else "wireless",
                 "SSIDNAME": ssid.get(d["BAND"], ""), "RADIOTYPE": d["BAND"] if d["BAND"] in ssid else "",
                 "LEAF": "0" if d.get("ROLE") == "extender" else "1"} for i, d in enumerate(self.online())]

    # ---------------------------------------------------------------- sets
    @staticmethod
    def new_idx(lst, want):
        used = {str(e.get("IDX")) for e in lst}
        if want.isdigit() and want not in used:
            return want
        return str(max([int(u) for u in used if u.isdigit()] + [0]) + 1)

    def hostname(self, mac):
        return next((d["NAME"] for d in self.S["devices"] if d["MAC"] == mac), "")

    def apply(self, op, sec, idx, f, sess):
        S = self.S
        if sec == "CAPTCHA_INFO":
            ok = bool(sess and sess.get("code")) and f.get("CAPTCHA", "").strip().upper() == sess["code"]
            if sess:
                sess.update(solved=ok, code=None)  # a wrong answer needs a fresh image
            return "Ok" if ok else "error"
        if sec == "DEVICE_INFO":
            upd = {k: v for k, v in f.items() if k in ("BAND_STEERING", "BAND_SELECTION", "PARENTAL_ENABLE", "REMOTE_ENABLE",
                                                         "PRODUCT_REG_STATE", "USP_CONTROLLER", "USP_CREDENTIALS")}
            if upd.get("REMOTE_ENABLE") == "1" and S["admin"]["PASSWORD"] == self.default_password:
                return "DefaultCredential"
            S[sec].update(upd)
            return "Ok" if upd else "error"
        if sec in ("WIFI_24G", "WIFI_5G", "WIFI_GUEST_24G", "WIFI_GUEST_5G"):
            rec = next((e for e in S[sec] if e["IDX"] == idx), None) if idx else (S[sec] or [None])[0]
            if rec is None or ("SSIDNAME" in f and not 0 < len(f["SSIDNAME"].encode()) <= 32) \
                    or ("PASSPHRASE" in f and not 8 <= len(f["PASSPHRASE"]) <= 63):
                return "error"
            rec.update({k: v for k, v in f.items() if k in SSID_KEYS})
            if f.get("SECURITYMODE") in ("Open", "Unencrypted"):
                rec["PASSPHRASE"] = ""
            if sec in ("WIFI_24G", "WIFI_5G"):
                S["radios"][sec[5:]].update({k: "0" if v.lower() == "auto" else v for k, v in f.items() if k in RADIO_KEYS})
            return "Ok"
        if sec == "TIME_ZONE":
            tz = f.get("TIME_ZONE_SELECTED", "").strip()
            if self.kind == "INTEL":
                if not tz.isdigit() or not 0 < int(tz) <= len(S["time_zones"]):
                    return "error"
                tz = S["time_zones"][int(tz) - 1]
            tz = tz or S["time_zone_auto"]
            if self.xml and not re.search(r"\(.+\)", tz):  # the app's XML parser needs "(zone id) label"
                return "error"
            S["time_zone"], S["dst"] = tz, f.get("DST", S["dst"])
            return "Ok"
        if sec == "ADMIN_LOGIN":
            a = S["admin"]
            if "PASSWORD" in f:
                new = f["PASSWORD"]
                if self.kind in ("RDK", "INTEL"):  # Base64("1:" + old + ":" + new), both parts URL-encoded
                    try:
                        ver, old, new = base64.b64decode(new).decode().split(":", 2)
                    except Exception:
                        return "error"
                    if ver != "1" or unquote(old) != a["PASSWORD"]:
                        return "IncorrectCredentail"
                    new = unquote(new)
                if not new:
                    return "error"
                a["PASSWORD"] = new
            if f.get("USERNAME"):
                a["USERNAME"] = f["USERNAME"]
            if "EMAIL" in f:
                a["EMAIL"] = f["EMAIL"]
            return "Ok"
        if sec == "REMOTE_CONFIG":
            if f.get("REMOTE_ENABLE") == "1" and S["admin"]["PASSWORD"] == self.default_password:
                return "DefaultCredential"
            S[sec].update({k: v for k, v in f.items() if k in ("REMOTE_ENABLE", "USERNAME")})
            S["DEVICE_INFO"]["REMOTE_ENABLE"] = S[sec]["REMOTE_ENABLE"]
            return "Ok"
        if sec in LISTS:
            return self.list_op(op, sec, idx, f)
        if sec == "HNC_CLIENT_STEERING":
            for band in ("WIFI_24G", "WIFI_5G"):
                S[band][0].update(SSIDNAME=f.get("PRI_24_SSID", S[band][0]["SSIDNAME"]),
                                  PASSPHRASE=f.get("PRI_24_PASSPHRASE", S[band][0]["PASSPHRASE"]),
                                  SECURITYMODE=f.get("SECURITY_MODE", S[band][0]["SECURITYMODE"]))
            S[sec].update(CLIENT_STEERING_STATUS="true", NETWORK_TYPE=f.get("NETWORK_TYPE", "1"))
            return "Ok"
        if sec == "WPS":
            if f.get("STATE") == "IN_PROGRESS":
                S["WPS"], self.wps_started = {"METHOD": f.get("METHOD", "PUSH_BUTTON"), "STATUS": "IN_PROGRESS"}, time.time()
            return "Ok"
        if sec == "FIRMWARE":
            fw = S["FIRMWARE"]
            if f.get("UPGRADE_SW") != "1":
                return "error"
            fw["SW_VERSION"] = S["GET_CAPABILITIES"]["FW_VERSION"] = fw["LAT_SW_VERSION"]
            return "Ok"
        if sec == "IPERF_SPEED_TEST":
            return self.iperf(f.get("CONFIGURE", ""), f.get("ENABLE", "1"))
        if sec == "OOKLA_SPEED_TEST":
            self.speed_stop.set()
            if f.get("ENABLE", "1") != "0":
                self.speed_stop = threading.Event()
                threading.Thread(target=self.wan_test, args=(self.speed_stop,), daemon=True).start()
            return "Ok"
        return "error"

    def list_op(self, op, sec, idx, f):
        lst, mkey = self.S[sec], "MAC" if sec in ("TRUSTED_DEVICE", "PARENT_CNTRL") else "DATA"
        mac = norm_mac(f.get(mkey, ""))
        if op == "DELETE":
            keep = [e for e in lst if not (e["IDX"] == idx if idx else mac and norm_mac(e.get("MAC", e.get("DATA"))) == mac)]
            self.S[sec] = keep
            return "Ok" if len(keep) < len(lst) else "error"
        rec = next((e for e in lst if e["IDX"] == idx), None) if idx and op == "MODIFY" else None
        if op == "MODIFY" and rec is None and sec != "TRUSTED_DEVICE":
            return "error"
        new = dict(rec or {}, **f)
        mac = norm_mac(new.get(mkey, ""))
        if sec == "TRUSTED_DEVICE":
            if len(mac) != 17:
                return "error"
            rest = [e for e in lst if e["IDX"] != idx and e["MAC"] != mac]
            if len(rest) >= self.S.get("max_trusted", 2):
                return "error"
            lst[:] = rest
            new.update(MAC=mac)
            rec = None  # a slot is replaced, not edited
        elif sec == "PARENT_CNTRL":
            new = {"DESCR": "", "MAC": "", "URL": "", "START_PORT": "", "END_PORT": "", "PROTO": "BOTH", "DAYS": "127",
                   "START_TIME": "0:0", "END_TIME": "23:59", "ACCESS": "0", "ENABLE": "1", **new, "MAC": mac}
            if not new["DAYS"].isdigit() or not all(re.match(r"^\d{1,2}:\d{1,2}$", new[k]) for k in ("START_TIME", "END_TIME")):
                return "error"
        else:
            dt = new.get("DATE_TIME", "")
            if not new.get("DATA") or not (SCHEDULE.match(dt) or (dt == "AlwaysBlock" and sec == "PARENT_BLOCK_DEVICES")):
                return "error"
            if sec == "PARENT_BLOCK_DEVICES":
                new.update(DATA=mac, HOSTNAME=new.get("HOSTNAME") or self.hostname(mac))
            else:  # filters keep whole hours, as the app reads them back
                days, *hours = dt.split(",")
                new["DATE_TIME"] = ",".join([days] + ["24" if h == "23:59" else str(int(h.split(":")[0])) for h in hours])
        if rec is not None:
            rec.update(new)
        else:
            lst.append({"IDX": self.new_idx(lst, idx), **new})
        lst.sort(key=lambda e: int(e["IDX"]) if str(e["IDX"]).isdigit() else 0)
        return "Ok"

    # ---------------------------------------------------------------- WPS, speed tests
    def wps_poll(self):
        w = self.S["WPS"]
        if w["STATUS"] != "IN_PROGRESS":
            return
        waiting = [d for d in self.S["devices"] if d.get("WPS_PAIR") and not d.get("ONLINE", True)]
        if waiting and time.time() - self.wps_started >= self.S["wps_seconds"]:
            waiting[0].update(ONLINE=True, WPS_PAIR=False)
            w["STATUS"] = "SUCCESS"
            log(f"  WPS: {waiting[0]['NAME']} joined")
        elif time.time() - self.wps_started >= self.S["wps_timeout"]:
            w["STATUS"] = "FAILED"

    def iperf(self, configure, enable):
        if self.iperf_stop:
            self.iperf_stop.set()
            self.iperf_stop = None
        if enable == "0":
            return "Ok"
        if not shutil.which("iperf3"):
            log("  iperf3 is not installed")
            return "error"
        m = re.search(r"-p\s*(\d+)", configure)
        port = int(m.group(1)) if m else 5201
        if not 1024 <= port <= 65535:
            return "error"
        stop = self.iperf_stop = threading.Event()
        deadline = time.time() + self.S["iperf_seconds"]

        def run():  # one-off servers (-1), started again for each phase of the test until stopped or timed out
            while not stop.is_set() and time.time() < deadline:
                cmd = ["iperf3", "-s", "-1", "-J", "-p", str(port), "-B", self.host]
                log("  starting " + " ".join(cmd))
                out = tempfile.TemporaryFile()
                try:
                    proc = subprocess.Popen(cmd, stdout=out, stderr=subprocess.DEVNULL)
                except OSError as e:
                    log(f"  iperf3: {e}")
                    return
                started, self.iperf_proc = time.time(), proc
                while proc.poll() is None:
                    if stop.is_set() or time.time() >= deadline:
                        proc.terminate()
                        proc.wait()
                    time.sleep(0.2)
                try:  # what the server measured, to hold the app's figures against
                    out.seek(0)
                    end = json.load(out)["end"]
                    log(f"  iperf3 server: sent {end['sum_sent']['bits_per_second'] / 1e6:.1f} Mbit/s, "
                        f"received {end['sum_received']['bits_per_second'] / 1e6:.1f} Mbit/s")
                except (ValueError, KeyError):
                    pass
                if proc.returncode and not stop.is_set() and time.time() - started < 1:
                    log(f"  iperf3 exited with {proc.returncode} (port {port} busy?)")
                    return
        threading.Thread(target=run, daemon=True).start()
        return "Ok"

    def wan_test(self, stop):
        """Internet speed test: timed TCP transfers over loopback, paced to the seed's wan_mbps unless it is 0."""
        sp = self.speed
        with LOCK:
            self.speed_error = False
            sp.update({k: "0" for k in sp})
        try:
            for phase, mbps in (("UPSTREAM", self.S["wan_mbps"]["up"]), ("DOWNSTREAM", self.S["wan_mbps"]["down"])):
                secs, got = float(self.S["wan_test_seconds"]), [0]
                srv = socket.create_server(("127.0.0.1", 0))
                tx = socket.create_connection(srv.getsockname())
                rx = srv.accept()[0]
                srv.close()

                def drain():
                    while True:
                        b = rx.recv(65536)
                        if not b:
                            break
                        got[0] += len(b)
                th = threading.Thread(target=drain, daemon=True)
                th.start()
                t0, sent, chunk = time.time(), 0, b"\0" * 16384
                while not stop.is_set():
                    el = time.time() - t0
                    if el >= secs:
                        break
                    if mbps and sent * 8 > mbps * 1e6 * el:  # wan_mbps 0: as fast as loopback goes
                        time.sleep(0.002)
                    else:
                        tx.sendall(chunk)
                        sent += len(chunk)
                    if int(el * 4) != int((time.time() - t0) * 4):  # four progress updates a second
                        with LOCK:
                            sp[phase + "_DATA"] = str(int(got[0] * 8 / max(time.time() - t0, 1e-3)))
                            sp[phase + "PERCENT"] = str(min(99, int(100 * (time.time() - t0) / secs)))
                t_end = time.time()
                tx.close()
                th.join(2)
                rx.close()
                if stop.is_set():
                    return
                with LOCK:
                    sp[phase + "_DATA"], sp[phase + "PERCENT"] = str(int(got[0] * 8 / (t_end - t0))), "100"
                log(f"  internet speed test {phase.lower()}: {int(sp[phase + '_DATA']) / 1e6:.1f} Mbit/s")
        except OSError as e:
            log(f"  internet speed test failed: {e}")
            with LOCK:
                self.speed_error = True


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, address):
        log(f"{address[0]} connection error: {sys.exc_info()[1]}")


class Handler(BaseHTTPRequestHandler):
    server_version = "router-stand-in"
    timeout = 30

    def setup(self):
        super().setup()
        if isinstance(self.request, ssl.SSLSocket):  # TLS handshake in the connection's own thread
            self.request.do_handshake()

    def log_message(self, fmt, *args):
        log(f"{self.client_address[0]} {fmt % args}")

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def route(self, method):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace") if method == "POST" else ""
        u = urlsplit(self.path)
        path, query = u.path or "/", u.query
        if path == "/" and query.startswith("/"):  # "https://h:50011?/setData?X" (builders that hard-code the path)
            path, _, query = query.partition("?")
        router = self.server.router
        try:
            with LOCK:
                code, ctype, data, headers = router.handle(method, path.rstrip("/") or "/", query, body, self.headers, self.client_address[0])
        except Exception as e:  # a request the stand-in cannot read: say so, keep serving
            log(f"  failed: {e!r}")
            code, ctype, data, headers = 500, "text/plain", f"{e!r}\n".encode(), {}
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        if router.cust_id:
            self.send_header("CUST_ID", router.cust_id)
        for k, v in headers.items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the home router.")
    ap.add_argument("--type", choices=["RDK", "INTEL", "SBR", "SBG"], default="RDK", help="router type the stand-in plays")
    ap.add_argument("--port", type=int, help="listen port (default 50011; 50010 for SBG)")
    ap.add_argument("--host", default="127.0.0.1", help="listen address, reported as the router's IP_ADDR")
    ap.add_argument("--hostname", default="localhost", help="host name reported in DEVICE_INFO")
    ap.add_argument("--data", default=os.path.join(HERE, "seed.json"), help="seed data file")
    ap.add_argument("--captcha", action="store_true", help="require a captcha before every login")
    ap.add_argument("--cust-id", default="", help="send this CUST_ID header (a value other than 24 marks a non-retail unit)")
    ap.add_argument("--capability", action="append", default=[], metavar="KEY=VALUE",
                    help="set a GET_CAPABILITIES entry, e.g. SHI_STATUS=true or MSO_CONFIG_FILE=MEGHA (repeatable)")
    ap.add_argument("--admin-user", help="admin user name (ECO and MEGHA builds take the cloud account's e-mail)")
    a = ap.parse_args()
    with open(a.data) as fh:
        router = Router(a.type, json.load(fh), a.host, a.hostname, a.cust_id, a.captcha)
    router.S["GET_CAPABILITIES"].update(c.split("=", 1) for c in a.capability)
    router.S["admin"]["USERNAME"] = a.admin_user or router.S["admin"]["USERNAME"]
    port = a.port or (50010 if a.type == "SBG" else 50011)
    httpd = Server((a.host, port), Handler)
    httpd.router = router
    scheme = "http"
    if a.type != "SBG":
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(os.path.join(HERE, "server.crt"), os.path.join(HERE, "server.key"))
        httpd.socket, scheme = ctx.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False), "https"
    log(f"router stand-in ({a.type}, {'XML' if router.xml else 'JSON'}) on {scheme}://{a.host}:{port}  "
        f"admin user {router.S['admin']['USERNAME']!r}")
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:  # leave no iperf3 server behind
        if router.iperf_proc and router.iperf_proc.poll() is None:
            router.iperf_proc.terminate()


if __name__ == "__main__":
    main()
