#!/usr/bin/env python3
"""Stand-in for the cloud REST service that account/CloudAccount.java calls (account and its routers).

Serves GET <base>/account, GET <base>/account/elements and POST <base>/account/element on plain
HTTP, keeping each account's routers in memory while it runs. <base> is any path prefix, so the
app's CloudAccountManager.cloudApiUrl can be http://127.0.0.1:50012/cpe/prod. Every request must
carry "Authorization: <ID token>" (optionally "Bearer <ID token>"): an HS256 JWT that the sign-in
stand-in signs with the key CLOUD_TOKEN_KEY (Java system property cloud.token.key), both
defaulting to "stand-in-key"; a missing, forged or expired token gets 401.
Usage: python3 cloud.py [port]   (default 50012, env CLOUD_PORT; binds 127.0.0.1)
"""
import base64, hashlib, hmac, json, os, re, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

KEY = os.environ.get('CLOUD_TOKEN_KEY', 'stand-in-key').encode()
FIELDS = ('ishnc', 'sn', 'oui', 'agentEndpointId', 'physicalAccessHash')
ROUTE = re.compile(r'(?:/.*)?/account(/elements|/element)?/?')
accounts = {}   # sub -> {'profile': {...}, 'elements': [element, ...]}
owners = {}     # upper-cased agentEndpointId -> sub
lock = threading.Lock()


def b64decode(part):
    return base64.urlsafe_b64decode(part + '=' * (-len(part) % 4))


def claims_of(header):
    """The ID token's claims, or None if the header holds no valid, unexpired ID token."""
    token = (header or '').strip()
    if token.lower().startswith('bearer '):
        token = token[7:].strip()
    parts = token.split('.')
    if len(parts) != 3:
        return None
    signed = hmac.new(KEY, (parts[0] + '.' + parts[1]).encode(), hashlib.sha256).digest()
    try:
        if not hmac.compare_digest(signed, b64decode(parts[2])):
            return None
        claims = json.loads(b64decode(parts[1]))
    except ValueError:
        return None
    if claims.get('token_use') != 'id' or claims.get('exp', 0) <= time.time() or not claims.get('sub'):
        return None
    return claims


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def account(self):
        """(route, account) for an authorised request to a known path; replies and returns None otherwise."""
        route = ROUTE.fullmatch(self.path.split('?')[0])
        if not route:
            self.reply(404, {'message': 'Not found'})
            return None
        claims = claims_of(self.headers.get('Authorization'))
        if claims is None:
            self.reply(401, {'message': 'Unauthorized'})
            return None
        profile = {k: claims[k] for k in ('sub', 'email', 'given_name', 'family_name') if k in claims}
        with lock:
            acct = accounts.setdefault(claims['sub'], {'profile': {}, 'elements': []})
            acct['profile'].update(profile)
        return route.group(1) or '', acct

    def do_GET(self):
        found = self.account()
        if not found:
            return
        route, acct = found
        with lock:
            if route == '':
                self.reply(200, {'subscriber': acct['profile'], 'summary': {'elementCount': len(acct['elements'])}})
            elif route == '/elements':
                self.reply(200, acct['elements'])
            else:
                self.reply(405, {'message': 'Method not allowed'})

    def do_POST(self):
        found = self.account()
        if not found:
            return
        route, acct = found
        if route != '/element':
            self.reply(405, {'message': 'Method not allowed'})
            return
        try:
            body = json.loads(self.rfile.read(int(self.headers.get('Content-Length') or 0)) or b'null')
        except ValueError:
            body = None
        missing = [f for f in FIELDS if not isinstance(body, dict) or not isinstance(body.get(f), str) or not body[f]]
        if missing:
            self.reply(400, {'__type': 'InvalidRequestException', 'message': 'Missing or empty: ' + ', '.join(missing)})
            return
        agent = body['agentEndpointId'].upper()
        sub = acct['profile']['sub']
        with lock:
            owner = owners.get(agent)
            if owner and owner != sub:
                self.reply(400, {'__type': 'ElementAlreadyAssociatedWithSubscriberException',
                                 'message': 'The element is associated with another subscriber'})
            elif owner:
                self.reply(400, {'__type': 'ElementAlreadyOnAccountException', 'message': 'The element is already on this account'})
            else:
                owners[agent] = sub
                element = {'identifiers': {'agentEndpointId': body['agentEndpointId']},
                           'sn': body['sn'], 'oui': body['oui'], 'physicalAccessHash': body['physicalAccessHash'],
                           'ishnc': body['ishnc'] == 'true'}
                acct['elements'].append(element)
                self.reply(200, element)

    def log_message(self, fmt, *args):
        sys.stderr.write('cloud stand-in: %s\n' % (fmt % args))


if __name__ == '__main__':
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get('CLOUD_PORT', 50012))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    sys.stderr.write('cloud stand-in on http://127.0.0.1:%d\n' % port)
    server.serve_forever()
