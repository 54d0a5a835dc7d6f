#!/usr/bin/env python3
# Stand-in for the company's back-end services MS-OUSER, MS-BASIC, MS-ROLEAUTH, MS-BIZ,
# the DJ system and the BOE sign-in, for local runs and tests.
# Usage: python3 stubs/backend/server.py [port]   (default 9900, or env STUB_PORT; binds 127.0.0.1)
# Answers are computed from data.json (next to this file); changes are kept in memory only.
# Test controls: POST /stub/reset (reload data.json), POST /stub/dict?typeCode=&dictCode=&dictName=,
# GET /stub/echoed (the paths the proxied back end answered since the last reset)
import json
import os
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
LOCK = threading.Lock()
DATA = {}


def load():
    global DATA
    with open(DATA_FILE, encoding="utf-8") as f:
        fresh = json.load(f)
    with LOCK:
        DATA = fresh


def ok(data):
    return 200, {"code": "2000", "message": None, "data": data}


def bad(msg):
    return 400, {"code": "4000", "message": msg, "data": None}


def user_by(key, value):
    if value in (None, ""):
        return None
    return next((u for u in DATA["users"] if u.get(key) == value), None)


class Req:
    def __init__(self, method, path, query, headers, body):
        self.method, self.path, self.query, self.headers, self.body = method, path, query, headers, body
        self.params = parse_qs(query, keep_blank_values=True)

    def one(self, name):
        v = self.params.get(name)
        return v[0] if v else None

    def many(self, name):
        out = []
        for v in self.params.get(name, []):
            out += [p.strip() for p in v.split(",") if p.strip()]
        return out


# ---- MS-OUSER ---------------------------------------------------------------
def lookup(key, param):
    return lambda r: ok(user_by(key, r.one(param)))


def update_account_state(r):
    ids = set(r.many("accountIds"))
    try:
        state = int(r.one("state"))
    except (TypeError, ValueError):
        return bad("state must be an integer")
    lock_end = r.one("lockEndTime")
    if lock_end:
        try:
            lock_end = int(time.mktime(time.strptime(lock_end.strip(), "%Y-%m-%d %H:%M:%S")) * 1000)
        except ValueError:
            return bad("lockEndTime must be yyyy-MM-dd HH:mm:ss")
    else:
        lock_end = None
    n = 0
    with LOCK:
        for u in DATA["users"]:
            if u.get("accountID") in ids:
                u["state"], u["lockEndTime"] = state, lock_end
                n += 1
    return ok(n)


def check_token(r):
    token = r.body.strip() or (r.one("token") or "")
    if len(token) >= 2 and token[0] == token[-1] == '"':
        try:
            token = json.loads(token)
        except ValueError:
            token = token[1:-1]
    return ok(token in DATA.get("oaTokens", []))


def list_org_by_page(r):
    ids = r.many("searchOrgIDs")
    orgs = DATA.get("orgs", [])
    if ids and "-1" not in ids:
        orgs = [o for o in orgs if (o.get("scopeCode") in ids or o.get("boeOrgId") in ids)]
    try:
        size = int(r.one("pageSize") or -1)
    except ValueError:
        return bad("pageSize must be an integer")
    if size >= 0:
        orgs = orgs[:size]
    return ok([{"scopeCode": o["scopeCode"], "organizationName": o["organizationName"]} for o in orgs])


# ---- MS-BASIC ---------------------------------------------------------------
def find_dict(r):
    out = []
    for t in r.many("typeCodes"):
        out += DATA.get("dicts", {}).get(t, [])
    return ok(out)


def list_role_by_user_name(r):
    u = user_by("userName", r.one("userName"))
    return ok(list(u.get("roles") or []) if u else [])


def list_org_by_boe(r):
    ids, module = r.many("boeOrgIds"), r.one("belongModule")
    out = []
    for o in DATA.get("orgs", []):
        if o.get("boeOrgId") in ids and (not module or o.get("module") == module):
            out.append({"SCOPE_CODE": o["scopeCode"], "UNIT_SCOPE_CODE": o.get("unitScopeCode"),
                        "ORGANIZATION_NAME": o["organizationName"], "BOE_ORG_ID": o["boeOrgId"]})
    return ok(out)


# ---- MS-ROLEAUTH ------------------------------------------------------------
def list_role_ids(r):
    u = user_by("userID", r.one("userID"))
    return ok(list(u.get("roles") or []) if u else None)


def user_menus(r):
    u = user_by("userID", r.one("userId"))
    return ok(list(u.get("menuPermissions") or []) if u else [])


def add_menu(r):
    url, method = r.one("url"), (r.one("method") or "").upper()
    if not url or not method:
        return bad("url and method are required")
    with LOCK:
        menus = DATA.setdefault("menus", [])
        if any(m.get("requestUrl") == url and m.get("operationType") == method for m in menus):
            return ok("exists")
        menus.append({"requestUrl": url, "operationType": method})
    return ok("added")


# ---- MS-BIZ -----------------------------------------------------------------
def exam_url(r):
    u = user_by("userCode", r.one("usercode"))
    return ok({"examUrl": u["examUrl"]} if u and u.get("examUrl") else None)


# ---- DJ system and BOE sign-in ----------------------------------------------
def dj_scope_role(r):
    ids = DATA.get("djScopeRoles", {}).get(r.one("userCode") or "", {}).get(r.one("systemCode") or "", [])
    return ok([{"orgId": i} for i in ids])


def boe_auth(r):
    try:
        b = json.loads(r.body or "{}")
    except ValueError:
        b = {}
    boe = DATA.get("boe", {})
    tokens = boe.get("tokens", {})
    code = None
    if isinstance(b, dict) and b.get("clientId") == boe.get("clientId") \
            and b.get("clientSecret") == boe.get("clientSecret") and b.get("token"):
        code = tokens.get("%s:%s" % (b.get("type"), b["token"])) or tokens.get(b["token"])
    if code:
        return 200, {"resultCode": 200, "message": "success", "data": {"userCode": code}}
    return 200, {"resultCode": 401, "message": "invalid token", "data": None}


# ---- proxied back end and test controls -------------------------------------
def echo(r):
    hdrs = {k: v for k, v in r.headers.items() if k.lower().startswith("authservice.")}
    with LOCK:
        DATA.setdefault("echoed", []).append(r.path)
    return 200, {"method": r.method, "path": r.path, "query": r.query, "headers": hdrs, "body": r.body}


def reset(r):
    load()
    return ok(True)


def set_dict(r):
    t, c, n = r.one("typeCode"), r.one("dictCode"), r.one("dictName")
    if not t or not c:
        return bad("typeCode and dictCode are required")
    with LOCK:
        entries = DATA.setdefault("dicts", {}).setdefault(t, [])
        entry = next((e for e in entries if e.get("dictCode") == c), None)
        if entry is None:
            entries.append({"dictCode": c, "dictName": n})
        else:
            entry["dictName"] = n
    return ok(True)


ROUTES = {
    ("GET", "/workbench/user/getLoginUser"): lookup("userName", "userName"),
    ("GET", "/workbench/user/getLoginUserBySafeMobile"): lookup("mobile", "mobile"),
    ("GET", "/workbench/user/getLoginUserByUserCode"): lookup("userCode", "userCode"),
    ("GET", "/feign/user/getUserByWxOpenid"): lookup("wxOpenID", "wxOpenid"),
    ("GET", "/workbench/user/getUserByWxUnionId"): lookup("wxUnionId", "wxUnionId"),
    ("GET", "/workbench/user/getZhengtoonUser"): lookup("zhengtoonUniqueId", "uniqueId"),
    ("PUT", "/workbench/user/account/updateAccountState"): update_account_state,
    ("POST", "/open/ssologin/checkToken"): check_token,
    ("GET", "/workbench/systemconfig/getLoginConfig"): lambda r: ok(DATA.get("loginConfig")),
    ("GET", "/workbench/organization/listOrgByPage"): list_org_by_page,
    ("GET", "/workbench/dicttype/findDict"): find_dict,
    ("POST", "/workbench/dj/listRoleByUserName"): list_role_by_user_name,
    ("POST", "/workbench/dj/listOrgByBoe"): list_org_by_boe,
    ("GET", "/workbench/role/listRoleIDByUserId"): list_role_ids,
    ("GET", "/workbench/role/listRoleMenuOpt"): lambda r: ok(DATA.get("roleMenus", [])),
    ("GET", "/workbench/menuPermissions/listAllMenuPermissions"): lambda r: ok(list(DATA.get("menus", []))),
    ("GET", "/workbench/menuPermissions/listUserMenuPermissions"): user_menus,
    ("POST", "/workbench/menuPermissions/addMenu"): add_menu,
    ("GET", "/portal/open/exam/listExamUrl"): exam_url,
    ("GET", "/workbench/course/realAuth"): lambda r: ok(r.one("courseID") in DATA.get("realAuthCourses", [])),
    ("GET", "/dj/scopeRole"): dj_scope_role,
    ("POST", "/boe/authByToken"): boe_auth,
    ("POST", "/stub/reset"): reset,
    ("POST", "/stub/dict"): set_dict,
    ("GET", "/stub/echoed"): lambda r: ok(list(DATA.get("echoed", []))),
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def read_body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n > 0 else b""

    def handle_any(self):
        url = urlsplit(self.path)
        path = url.path.rstrip("/") or "/"
        body = self.read_body().decode("utf-8", "replace")
        r = Req(self.command, url.path, url.query, self.headers, body)
        if path == "/echo" or path.startswith("/echo/"):
            fn = echo
        else:
            fn = ROUTES.get((self.command, path))
            ctype = (self.headers.get("Content-Type") or "").lower()
            if fn and ctype.startswith("application/x-www-form-urlencoded"):
                for k, v in parse_qs(body, keep_blank_values=True).items():
                    r.params.setdefault(k, []).extend(v)
        if fn is None:
            status, out = 404, {"code": "4040", "message": "not found", "data": None}
        else:
            try:
                status, out = fn(r)
            except Exception as e:  # keep serving; report the failure as JSON
                status, out = 500, {"code": "5000", "message": "stub error: %s" % e, "data": None}
        raw = json.dumps(out, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(raw)

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = do_HEAD = do_OPTIONS = handle_any


def main():
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("STUB_PORT", "9900"))
    load()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    sys.stderr.write("stand-in back end on http://127.0.0.1:%d (data %s)\n" % (port, DATA_FILE))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
